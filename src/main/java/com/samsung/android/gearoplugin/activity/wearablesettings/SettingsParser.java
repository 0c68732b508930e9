/*
 * Reads a watch face's settings XML and its saved result XML from the device folder and turns them
 * into in-memory models, then writes the user's choices back out as a result XML and hands the
 * file name to the host manager interface. All callers share one instance, so parseXML has to run
 * first: it stores the context, device id, file paths and the parsed roots that every later method
 * reads. The settings file is read in a fixed order (items, then preview, then sampler), and only
 * after that is the result file applied on top. When a Preview or Result element carries a version
 * that SettingsParser2.matchVersion accepts, parsing and writing go through SettingsParser2.
 * Otherwise the tag-by-tag legacy code in this class fills the shared SettingsClockPreviewInfo and
 * the item list.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.GLArc;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockExtraInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockHand;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockHands;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorTables;
import com.samsung.android.hostmanager.wearablesettings.datamodels.Complication;
import com.samsung.android.hostmanager.wearablesettings.datamodels.ComplicationBG;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.DateButton;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Dial;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Dials;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ExtraHandImage;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ImageFiles;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.TimeImageInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.TimeZone;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.TimeZoneInfo;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Parser class for Wearable Settings.
 * 
 */
public final class SettingsParser {

    public static final String TAG = SettingsParser.class.getSimpleName();
    
    /**
     * Set by parseXML and reused by the later calls that need resources, the package manager or
     * folder paths, such as parseUserSamplerResultXML and getStringResourceByName. It stays null
     * until parseXML has run with a non-null context.
     */
    private Context mContext = null;
    /**
     * Refreshed from HostManagerUtils on each successful parseXML. Both send methods pass it as
     * the device argument, so they target whichever device was current at the last parse.
     */
    private String mDeviceId =  null;

    /** support sampler **/
    private boolean mIsSupportSampler = false;
    /**
     * Number of Preview elements under the Sampler element. parseXML and
     * SamplerTagParsing_SettingsFile reset it to 0 before reading, so it is 0 for files that have
     * no Sampler element.
     */
    private int mSamplerLength = 0;
    /**
     * The "preview" attribute of each sampler Preview element, in document order, so index i
     * matches item i of samplerPreviewNL. It is null when there is no sampler or the Sampler
     * element has no Preview children.
     */
    private ArrayList<String> mSamplerPreviewImagePath = null;
    
    /** settings file */
    private String mSettingFileName =  null;
    /**
     * Built by plain string concatenation of the device folder path and the setting file name,
     * with no separator added here.
     */
    private String mSettingsXmlFileFullPath =  null;

    /** result file */
    private String mResultFileName =  null;
    /**
     * Derived from the settings name by getResultXMLFileName. makeResultXML overwrites this file,
     * and the two send methods check only that it exists before reporting it.
     */
    private String mResultXmlFileFullPath =  null;
    
    /** information converted from XML */
    private Element mSettingRoot =  null; 
    /**
     * Root of the last result document read. Both parseXML and parseUserSamplerResultXML overwrite
     * it, so after a user sampler parse it points at the sampler result and no longer at the
     * regular one.
     */
    private Element mResultRoot =  null;
    /**
     * Recreated on every parseXML that gets past the null checks. It is filled with the root type,
     * package name and resolved display name, and makeResultXML and the send methods read it back.
     */
    private SettingsAppInfo mSettingsAppInfo =  null;
    /**
     * Rebuilt on every parse. Result parsing finds entries by id and position, and a listbox
     * setting is expanded into several consecutive entries that share one id, so the order of this
     * list matters.
     */
    private ArrayList<SettingsItemInfo> mSettingsItemInfoList =  null;
    /**
     * True when the chosen list of Item nodes is non-empty. It is left unchanged when no Item list
     * could be found at all.
     */
    private boolean mIsStyleable =  false;
    
    /** clock image information*/
    private SettingsClockPreviewInfo mSettingsClockPreviewInfo = new SettingsClockPreviewInfo();
    /**
     * Field initializers run in textual order, so the preview info above already exists when it is
     * passed here. Through this shared object, whatever SettingsParser2 parses lands in the same
     * model that the legacy code in this class reads and writes.
     */
    private SettingsParser2 mSettingsParser2 = new SettingsParser2(mSettingsClockPreviewInfo);

    /**
     * Set to the Preview elements under Sampler. SamplerTagParsing_SettingsFile returns early when
     * there is no Sampler element and does not reset this field, so it can still hold an earlier
     * file's list while mSamplerLength is 0.
     */
    public NodeList samplerPreviewNL =  null;

    /** user sampler result file */
    private String mUserSamplerResultFileName =  null;
    /**
     * Same stem as the settings file, with the suffix "_result_user_sampler.xml", and in the same
     * device folder.
     */
    private String mUserSamplerResultXmlFileFullPath =  null;

    /**
     * Private, so the only instance is the one created by the holder class below.
     */
    private SettingsParser() {
    }

    /**
     * The JVM initializes this nested class only on its first use, so the single instance is
     * created lazily on the first getInstance call and then reused.
     */
    private static final class SettingsParserHolder {
        private static final SettingsParser settingsParser = new SettingsParser();
    }

    /**
     * Every caller gets the same object, so parse state, file paths and the item list are shared
     * across all callers.
     */
    public static SettingsParser getInstance() {
        return SettingsParserHolder.settingsParser;
    }
    
    /**
     * Returns false only when the setting file name is missing, the settings file is absent, or a
     * parsed document is null. A null context or setup returns true without parsing. Parser and
     * I/O exceptions are logged and still end in true, so a true result does not guarantee that
     * anything was parsed. The settings file is parsed fully before the result file, because
     * result parsing updates the items and selections that settings parsing built.
     */
    public boolean parseXML(Context context, ClocksSetup clocksSetup) {
        WFLog.i(TAG, "parseXML() - START");
        mContext = context;
        String gmDeviceFolderFullPath = null;
        InputStream is = null;
        InputStream is_result = null;
        
        // This early return comes before any field is reset, so the state from the previous parse
        // stays untouched.
        if (context == null || clocksSetup == null) {
            WFLog.i(TAG, "parseXML() - END");
            return true;
        }
        
        // The per-file flags are reset before anything is read, so a file without items or a
        // sampler does not inherit the previous file's values.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(context);
        mIsStyleable = false;
        mIsSupportSampler = false;
        mSamplerLength = 0;
        mSamplerPreviewImagePath = null;
        
        // Gives the new file an empty list before SettingsTagParsing_SettingsFile refills it.
        initSettingsItemInfoList();
        mSettingsAppInfo = new SettingsAppInfo();
        gmDeviceFolderFullPath = ClockUtils.getGMDeviceFolderFullPath(mContext);

        /** set settings file information */
        mSettingFileName = clocksSetup.getSettingFileName();
        // A null reference and the literal text "null" are both treated as a missing file name.
        if (null == mSettingFileName || mSettingFileName.equals("null")) {
            WFLog.e(TAG, "Exit parseXML() : settingFileName is null!");
            return false;
        }
        
        // For example, with the folder path "<dir>/" and the file "face_settings.xml", the path
        // becomes "<dir>/face_settings.xml".
        mSettingsXmlFileFullPath =  gmDeviceFolderFullPath + mSettingFileName;

        /** set result xml file information */
        mResultFileName = getResultXMLFileName(mSettingFileName);
        // The result file lives in the same folder, named by getResultXMLFileName; for example
        // "face_settings.xml" becomes "face_result.xml".
        mResultXmlFileFullPath = gmDeviceFolderFullPath + mResultFileName;
        
        WFLog.d(TAG, clocksSetup.toString());
        // Both File objects are only path holders at this point. Existence is checked below,
        // before any stream is opened.
        File settingsXMLFile = new File(mSettingsXmlFileFullPath);
        File resultFile = new File(mResultXmlFileFullPath);

        try {
            // A new factory and builder are made on every call. The same builder parses both the
            // settings and the result document.
            DocumentBuilderFactory documentBuilderFactory = 
                DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = 
                documentBuilderFactory.newDocumentBuilder();
            Document settingsXML_Doc;
            Document resultXML_Doc;

            /** 
             * Get document for SettingFile
             */
            if (!settingsXMLFile.exists()) {
                WFLog.e(TAG, "Exit parseXML() : SettingFile does not exist!");
                return false;
            }

            is = new BufferedInputStream(
                    new FileInputStream(settingsXMLFile));
            // The second argument is the system id for resolving relative URIs. Passing null
            // leaves none.
            settingsXML_Doc = documentBuilder.parse(is, null);

            // The three settings passes run in this order on purpose. The versioned preview branch
            // calls updateSelectionResult with the item list, which
            // SettingsTagParsing_SettingsFile must already have built.
            if (settingsXML_Doc != null) {
                // The three settings passes read this root through the field rather than through a
                // parameter.
                mSettingRoot = settingsXML_Doc.getDocumentElement();

                /** Settings.xml */
                SettingsTagParsing_SettingsFile();
                
                /** Preview */
                PreviewTagParsing_SettingsFile();

                /** Support Sampler */
                SamplerTagParsing_SettingsFile();
            } else {
                // Returning here skips the result file, so the models keep whatever the settings
                // passes produced.
                WFLog.e(TAG, "Exit parseXML() : settingsXML_Doc is null!");
                return false;
            }

            /**
             * Get document for ResultFile (value)
             */
            if (!resultFile.exists()) {
                // With no result file, the defaults from the settings file stay as the current
                // selection.
                WFLog.d(TAG, "Result file is not existed.");
            } else {
                WFLog.d(TAG, "Result file is existed.");
                
                // A zero-length result file is logged and skipped, and the method still returns
                // true. This is the same as having no result file.
                if (resultFile.length() > 0) {
                    is_result = new BufferedInputStream(
                            new FileInputStream(resultFile));
                    // If this parse fails, the SAXException catch below logs it and the method
                    // returns true with only the settings values applied.
                    resultXML_Doc = documentBuilder.parse(is_result, null);

                    if (resultXML_Doc != null) {
                        // parseResultFile reads this field, so it must be set before that call.
                        mResultRoot = resultXML_Doc.getDocumentElement();
                        
                        /** Result.xml. If result.xml is existed, update the selected items.
                         *  If result.xml is not existed, use default values or the last values.
                         */
                        parseResultFile();
                    } else {
                        WFLog.e(TAG, "Exit parseXML() : resultXML_Doc is null!");
                        return false;
                    }
                } else {
                    // Only logged; the method continues and returns true with the settings
                    // defaults in place.
                    WFLog.e(TAG, "Exit parseXML() : resultFile size is 0!");
                }
            }
        } catch (ParserConfigurationException pce) {
            // These catch blocks log and fall through to the return true at the end, so the caller
            // cannot tell a failed parse from success.
            SettingsParser2.flushLog();

            pce.printStackTrace();
        } catch (SAXException se) {
            SettingsParser2.flushLog();

            se.printStackTrace();
        } catch (IOException ioe) {
            SettingsParser2.flushLog();

            ioe.printStackTrace();
        } finally {
            // The finally block also runs on the early "return false" paths inside the try, so an
            // opened stream is closed in every case.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            if (is_result != null) {
                try {
                    is_result.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        WFLog.i(TAG, "parseXML() - END");

        // Reached on success and after any of the three caught exception types.
        return true;
    }

    /**
     * Takes the first Result element of mResultRoot. If its version attribute is accepted by
     * SettingsParser2.matchVersion, that class parses the items and the preview selections are
     * synced from the item list. Otherwise the legacy pair of passes runs: item values first, then
     * the preview tags from the same root. Without a version attribute, the legacy path is used.
     */
    private void parseResultFile() {
        WFLog.i(TAG, "parseResultFile()");

        // Assumes the result document has a Result element. A missing one gives null, and the
        // hasAttribute call below fails.
        Element resultElement = (Element) mResultRoot.getElementsByTagName("Result").item(0);
        boolean resultVersionMatched = false;
        if (resultElement.hasAttribute("version")) {
            String version = resultElement.getAttribute("version");

            resultVersionMatched = SettingsParser2.matchVersion(version);
        }

        // The legacy branch runs ResultTagParsing_ResultFile before PreviewTagParsing_ResultFile.
        // The preview pass copies values onto switch items and list items that the first pass has
        // just updated.
        if (resultVersionMatched) {
            // The versioned parser writes straight into the shared item list.
            // updateSelectionResult then derives the preview selections from those items.
            mSettingsParser2.parseResultFile(mSettingsItemInfoList, resultElement);
            mSettingsClockPreviewInfo.updateSelectionResult(mSettingsItemInfoList);
        } else {
            /** Parse Result XML (result.xml) File */
            ResultTagParsing_ResultFile();
    
            /** Parse Preview XML (result.xml) File */
            PreviewTagParsing_ResultFile(mResultRoot);
        }
    }

    /**
     * Relies on mContext and mSettingFileName from the last parseXML. The user sampler file name
     * is built from that settings name. If the file exists and is non-empty, it replaces
     * mResultRoot and goes through the same parseResultFile path as the regular result. Returns
     * false only when the parsed document is null; a missing or empty file, and any caught
     * exception, still return true.
     */
    public boolean parseUserSamplerResultXML() {
        WFLog.d(TAG, "parseUserSamplerResultXML() - START");
        String gmDeviceFolderFullPath = null;
        // The folder comes from the context stored by parseXML, not from a parameter.
        gmDeviceFolderFullPath = ClockUtils.getGMDeviceFolderFullPath(mContext);

        /** set user sampler result xml file information */
        mUserSamplerResultFileName = getUserSamplerResultXMLFileName(mSettingFileName);
        // For example, "face_settings.xml" becomes "face_result_user_sampler.xml" in the same
        // folder.
        mUserSamplerResultXmlFileFullPath = gmDeviceFolderFullPath + mUserSamplerResultFileName;

        InputStream is_result = null;

        // Unlike parseXML, a missing file does not stop anything here. It is only logged, and the
        // previously applied selections stay.
        File resultFile = new File(mUserSamplerResultXmlFileFullPath);
        if (!resultFile.exists()) {
            WFLog.d(TAG, "user sampler Result file is not existed.");
        } else {
            WFLog.d(TAG, "User Sampler Result file is existed.");
            try {
                DocumentBuilderFactory documentBuilderFactory =
                    DocumentBuilderFactory.newInstance();
                DocumentBuilder documentBuilder =
                    documentBuilderFactory.newDocumentBuilder();
                Document resultXML_Doc;

                // An empty file is skipped, so it does not raise a SAXException.
                if (resultFile.length() > 0) {
                    is_result = new BufferedInputStream(
                            new FileInputStream(resultFile));
                    resultXML_Doc = documentBuilder.parse(is_result, null);

                    if (resultXML_Doc != null) {
                        // This overwrites the regular result root for the rest of the parser's
                        // life, until the next parseXML.
                        mResultRoot = resultXML_Doc.getDocumentElement();

                        /** Result.xml. If result.xml is existed, update the selected items.
                         *  If result.xml is not existed, use default values or the last values.
                         */
                        parseResultFile();
                    } else {
                        WFLog.e(TAG, "Exit parseUserSamplerResultXML() : resultXML_Doc is null!");
                        // Reached only if the builder returns no document. The finally block below
                        // still closes the stream.
                        return false;
                    }
                } else {
                    WFLog.e(TAG, "Exit parseUserSamplerResultXML() : user sampler resultFile size is 0!");
                }
            } catch (FileNotFoundException fnf) {
                fnf.printStackTrace();
            } catch (ParserConfigurationException pce) {
                pce.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (SAXException se) {
                se.printStackTrace();
            } finally {
                if (is_result != null) {
                    try {
                        is_result.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }

        WFLog.i(TAG, "parseUserSamplerResultXML() - END");

        // True covers "no file", "empty file" and every caught exception.
        return true;
    }

    /**
     * Gives each parse a fresh list. Callers that kept the old list from getSettingsItemInfoList
     * see it emptied by the clear call.
     */
    private void initSettingsItemInfoList() {
        if (mSettingsItemInfoList != null) {
            // The clear happens before the reference is replaced, so the old list object itself
            // ends up empty, not just unreferenced.
            mSettingsItemInfoList.clear();
            mSettingsItemInfoList = null;
        }
        mSettingsItemInfoList = new ArrayList<SettingsItemInfo>();
    }

    /**
     * Reads the first Preview element of the settings file. A matching version hands the whole
     * element to SettingsParser2. Otherwise each section is cleared and refilled in turn:
     * background, gallery, complication backgrounds, dials, clock hands, date buttons, date
     * images, font, time zones, time images, complication images, color table and dual clock. Any
     * exception stops the remaining sections. Because each clear call sits at the start of its own
     * section, the sections after the failing one are not cleared and keep the values of the
     * previous parse.
     */
    private void PreviewTagParsing_SettingsFile() {
        WFLog.i(TAG, "PreviewTagParsing_SettingsFile() - START");
        int itemLength = 0;
        Element previewElement;
        try {
            // When the settings file has no Preview element, this gives null. The hasAttribute
            // call then throws into the catch at the end, so no section is parsed and no section
            // is cleared.
            previewElement = (Element) mSettingRoot.getElementsByTagName("Preview").item(0);
            boolean previewVersionMatched = false;
            final String version = "version";
            // Without a version attribute, the match stays false and the legacy parsing below
            // runs.
            if (previewElement.hasAttribute(version)) {
                String versionAttr = previewElement.getAttribute(version);

                previewVersionMatched = SettingsParser2.matchVersion(versionAttr);
            }
            // Parse preview information with SettingsParser2 when the version matches
            if (previewVersionMatched) {
                // The versioned parser fills the preview model itself. The sync that follows
                // reuses the item list that SettingsTagParsing_SettingsFile built just before.
                mSettingsParser2.parsePreviewTag(previewElement);
                mSettingsClockPreviewInfo.updateSelectionResult(mSettingsItemInfoList);
                return;
            }

            /** clear previous preview information */
            mSettingsClockPreviewInfo.clearPreviewVersion();
            // Clearing the background info resets its flags and lists before the Background
            // element, which may be absent, is read.
            mSettingsClockPreviewInfo.clearBGInfo();

            // selected_bg is 1-based. The value "3" selects the third ImageFileName (loop index
            // 2), and -1 means nothing is selected.
            int selected_bg_id = -1;
            String selectedBGItem = previewElement.getAttribute("selected_bg");
            // getAttribute returns an empty string for an absent attribute, so the isEmpty test is
            // the check that matters. A non-numeric value throws and ends all preview parsing.
            if(null != selectedBGItem && !selectedBGItem.isEmpty()) {
                selected_bg_id = Integer.parseInt(selectedBGItem);
            }
            /** Background */
            Element background = (Element) previewElement
                    .getElementsByTagName("Background").item(0);
            // Each changeable_* flag and bg_color is passed through as the raw attribute text, and
            // the background info object interprets it. The flags must be set before the loop,
            // because the loop reads them for every image.
            if(null != background) {
                mSettingsClockPreviewInfo.getBGInfo().setGalleryMenuState(
                        background.getAttribute("gallery_menu"));
                mSettingsClockPreviewInfo.getBGInfo().setClockHandChangeableState(
                        background.getAttribute("changeable_clock_hand"));
                mSettingsClockPreviewInfo.getBGInfo().setDateButtonChangeableState(
                        background.getAttribute("changeable_date_button"));
                mSettingsClockPreviewInfo.getBGInfo().setComplicationBGChangeableState(
                        background.getAttribute("changeable_complication_bg"));
                mSettingsClockPreviewInfo.getBGInfo().setBGComplicationChangeableState(
                        background.getAttribute("changeable_bg_complication"));
                mSettingsClockPreviewInfo.getBGInfo().setImageFilenameChangeableState(
                        background.getAttribute("changeable_filename"));
                mSettingsClockPreviewInfo.getBGInfo().setBGColor(
                        background.getAttribute("bg_color"));
                // getElementsByTagName matches all descendants, so ImageFileName elements nested
                // at any depth under Background are counted.
                NodeList Settings_Background_NL = background.getElementsByTagName("ImageFileName");
                int bgItemLength = Settings_Background_NL.getLength();
                WFLog.d(TAG, "bgItemLength : " + bgItemLength);

                /* Sometimes, there is no background */
                for (int i = 0; i < bgItemLength; i++) {
                    // The id list, the hand id list, the date button id list and the
                    // complication-background id list are all appended in this loop. When their
                    // flags are on, index i in each list refers to the same ImageFileName element.
                    Element element = ((Element) Settings_Background_NL.item(i));
                    String imageFileName = element.getTextContent();
                    WFLog.d(TAG, "getAllBGList().add(Settings_Background_NL.item(" + i
                            + ").getTextContent()) : " + element.getTextContent());
                    
                    // With changeable file names, a name that does not exist in the clock resource
                    // folder is replaced by the variant that getBackgroundImageFileName builds
                    // with the "_com_off_vi_off" suffix. The all-backgrounds list can therefore
                    // hold a derived name rather than the text in the file.
                    if(mSettingsClockPreviewInfo.getBGInfo().isChangeableImageFileName()) {
                        String clockRscFolder = ClockUtils.getClockRscFolderFullPath(mContext);
                        if(!ClockUtils.isExistedFile(clockRscFolder + imageFileName)) {
                            imageFileName = ClockUtils.getBackgroundImageFileName(mContext, imageFileName, "_com_off_vi_off");
                        }
                    }
                    
                    // This list stores the possibly derived name, while the selection code further
                    // down first adds the raw text content.
                    mSettingsClockPreviewInfo.getBGInfo().getAllBGList()
                            .add(imageFileName);
                    WFLog.d(TAG, "imageFileName : " + imageFileName);
                    // An absent id attribute adds an empty string, which keeps this list the same
                    // length as the all-backgrounds list.
                    mSettingsClockPreviewInfo.getBGInfo().getIdList()
                            .add(element.getAttribute("id"));
                    WFLog.d(TAG, "getIdList().add(Settings_Background_NL.item(" + i
                                    + ").getAttribute(WatchfacesConstant.ATTRIBUTE_NAME_ID)) : " + element.getAttribute("id"));
                    // These per-background ids are collected only when the matching changeable
                    // flag is set. checkChangeableClockHand later uses them to pick a hand group
                    // for the selected background.
                    if(mSettingsClockPreviewInfo.getBGInfo().isChangeableClockHand()) {
                        mSettingsClockPreviewInfo.getBGInfo().getClockHandIdList()
                                .add(element.getAttribute("selected_hand_id"));
                        WFLog.d(TAG, "getClockHandIdList().add(Settings_Background_NL.item(" + i
                                        + ").getAttribute(WatchfacesConstant.ATTRIBUTE_NAME_SELECTED_HAND_ID)) : " + element.getAttribute("selected_hand_id"));
                    }
                    if(mSettingsClockPreviewInfo.getBGInfo().isChangeableDateButton()) {
                        mSettingsClockPreviewInfo.getBGInfo().getDateButtonIdList()
                                .add(element.getAttribute("selected_date_button_id"));
                        WFLog.d(TAG, "getDateButtonIdList().add(Settings_Background_NL.item(" + i
                                        + ").getAttribute(WatchfacesConstant.ATTRIBUTE_NAME_SELECTED_DATE_BUTTON_ID)) : " + element.getAttribute("selected_date_button_id"));
                    }
                    if(mSettingsClockPreviewInfo.getBGInfo().isChangeableComplicationBG()) {
                        mSettingsClockPreviewInfo.getBGInfo().getComplicationBGIdList()
                                .add(element.getAttribute("selected_complication_bg_id"));
                        WFLog.d(TAG, "getComplicationBGIdList().add(Settings_Background_NL.item(" + i
                                        + ").getAttribute(WatchfacesConstant.ATTRIBUTE_NAME_SELECTED_COMPLICATION_BG_ID)) : " + element.getAttribute("selected_complication_bg_id"));
                    }

                    // Example: with selected_bg="2", only the element at i == 1 is added as the
                    // selected background. The -1 guard keeps an absent attribute from matching
                    // anything.
                    if(-1 != selected_bg_id && selected_bg_id == (i + 1)) {
                        // The raw text is added first. In the changeable-name branch below, the
                        // whole selected list is then replaced with a single derived name.
                        mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList()
                                .add(Settings_Background_NL.item(i).getTextContent());
                        WFLog.d(TAG, "getSelectedBGList().add(Settings_Background_NL.item(" + i
                                + ").getTextContent()) : " + Settings_Background_NL.item(i).getTextContent());
                        // For changeable names, the selected list becomes one entry: the
                        // "_com_off_vi_off" variant of the name stored at index i, which itself
                        // may already be derived.
                        if(mSettingsClockPreviewInfo.getBGInfo().isChangeableImageFileName()) {
                            String bgImage = mSettingsClockPreviewInfo.getBGInfo().getAllBGList().get(i);
                            ArrayList<String> bgImageList = new ArrayList<String>();
                            WFLog.d(TAG, "bgImage : " + bgImage);
                            bgImageList.add(ClockUtils.getBackgroundImageFileName(mContext, bgImage, "_com_off_vi_off"));
                            mSettingsClockPreviewInfo.getBGInfo().setSelectedBGList(bgImageList);
                            
                            String clockRscFolder = ClockUtils.getClockRscFolderFullPath(mContext);
                            
                            // The wallpaper id is set only when that stored name exists as a file
                            // in the resource folder. Otherwise the previous wallpaper id is left
                            // as it is.
                            if(ClockUtils.isExistedFile(clockRscFolder + bgImage)) {
                                mSettingsClockPreviewInfo.getBGInfo().setSelectedWallPaperId(bgImage);
                            }
                            // Called after the selected list is set, so the hand group follows the
                            // background that has just been chosen.
                            checkChangeableClockHand();
                        } else {
                            // For fixed file names, the no-argument form is used, and the
                            // background info derives the wallpaper id itself.
                            mSettingsClockPreviewInfo.getBGInfo().setSelectedWallPaperId();
                        }
                    }
                }
                
                // Only the first Color under Background is used, and only when it exists. Its four
                // attribute strings are passed through unparsed.
                Element backgroundColor = (Element) background.getElementsByTagName(("Color")).item(0);
                if(null != backgroundColor) {
                    mSettingsClockPreviewInfo.getBGInfo().getColor().setColor(
                            backgroundColor.getAttribute("r"),
                            backgroundColor.getAttribute("g"),
                            backgroundColor.getAttribute("b"),
                            backgroundColor.getAttribute("a"));
                }
            }
            
            // Only the first GalleryInfos element is read. Its group and type are stored, and then
            // each GalleryInfo format is paired with its text as the path.
            NodeList GalleryInfos_NL = previewElement.getElementsByTagName("GalleryInfos");
            if (GalleryInfos_NL != null && GalleryInfos_NL.getLength() > 0) {
                Element GalleryInfos_Element = (Element) GalleryInfos_NL.item(0);
                String group = GalleryInfos_Element.getAttribute("group");
                String type = GalleryInfos_Element.getAttribute("type");
                WFLog.d(TAG, "Gallery Infos - group : " + group + ", type : " + type);
                mSettingsClockPreviewInfo.getBGInfo().setGalleryGroup(group);
                mSettingsClockPreviewInfo.getBGInfo().setGalleryType(type);
                
                // Every GalleryInfo descendant is stored under its format attribute. A repeated
                // format is passed again to setGalleryInfo, which decides how to handle it.
                NodeList GalleryInfo_NL = GalleryInfos_Element.getElementsByTagName("GalleryInfo");
                if(null != GalleryInfo_NL) {
                    int count = GalleryInfo_NL.getLength();
                    for(int i = 0; i < count; i++) {
                        Element GalleryInfo_Element = (Element) GalleryInfo_NL.item(i);
                        String name = GalleryInfo_Element.getAttribute("format");
                        String value = GalleryInfo_Element.getTextContent();
                        mSettingsClockPreviewInfo.getBGInfo().setGalleryInfo(name, value);
                        WFLog.d(TAG, "Gallery Info - format : " + name + ", path : " + value);
                    }
                }
            } else {
                // Without GalleryInfos, the gallery type is set to null, which marks the face as
                // having no gallery for this parse.
                mSettingsClockPreviewInfo.getBGInfo().setGalleryType(null);
            }
            
            // The complication background list is always cleared, but it is filled only when the
            // Background element enabled it.
            mSettingsClockPreviewInfo.clearComplicationBGsInfo();
            // When this flag is on, the Preview must contain a ComplicationBG element. A missing
            // one gives null and throws, which ends every later section.
            if(mSettingsClockPreviewInfo.getBGInfo().isChangeableComplicationBG()) {
                Element complicationBG = (Element) previewElement
                        .getElementsByTagName("ComplicationBG").item(0);
                // Each ImageFileName under ComplicationBG becomes an (id, file name) pair, in
                // document order.
                NodeList complicationBGImageFileName_NL = complicationBG.getElementsByTagName("ImageFileName");
                int complicationBGImageFileNameItemLength = complicationBGImageFileName_NL.getLength();
                WFLog.d(TAG, "complicationBGImageFileNameItemLength : " + complicationBGImageFileNameItemLength);
                for (int i = 0; i < complicationBGImageFileNameItemLength; i++) {
                    Element element = ((Element) complicationBGImageFileName_NL.item(i));
                    String id = element.getAttribute("id");
                    String imageFileName = element.getTextContent();
                    
                    mSettingsClockPreviewInfo.getComplicationBGsInfo().getComplicationBGsList().add(
                            new ComplicationBG(id, imageFileName));
                    
                    WFLog.d(TAG, "ComplicationBG(" + i + ") : id : " + id
                            + ", imageFileName : " + imageFileName);
                }
            }
            
            /** Parse Dial element */
            mSettingsClockPreviewInfo.clearDialsInfo();
            // Dials are read only when selected_dial is non-empty. Otherwise the cleared dials
            // info stays empty and only an error is logged.
            String selectedDial = previewElement.getAttribute("selected_dial");
            if (null != selectedDial && !selectedDial.isEmpty()) {
                mSettingsClockPreviewInfo.getDialsInfo().setSelectedGroup(selectedDial);
                WFLog.d(TAG, "selected_dial : " + selectedDial);
    
                // All Dial descendants of Preview are collected, wherever they are nested.
                NodeList Settings_Dial_NL = previewElement.getElementsByTagName("Dial");
                // The first ColorTable anywhere in Preview is used. Its i-th Color is paired with
                // the i-th Dial by position, so the table needs at least as many Color children as
                // there are Dial elements.
                Element dialColorElement = (Element) previewElement
                        .getElementsByTagName("ColorTable").item(0);
    
                int dialItemLength = Settings_Dial_NL.getLength();
                WFLog.d(TAG, "dialItemLength : " + dialItemLength);
    
                // Each dial gets group and preview from attributes that may be empty, and an id
                // only when one is present.
                for (int i = 0; i < dialItemLength; i++) {
                    Element dialElement = ((Element) Settings_Dial_NL.item(i));
                    Dial dial = new Dial();
                    dial.setGroup(dialElement.getAttribute("group"));
                    dial.setPreview(dialElement.getAttribute("preview"));
                    // Without an id attribute, setID is not called, so the Dial keeps whatever its
                    // constructor set.
                    if (dialElement.hasAttribute("id")) {
                        dial.setID(dialElement.getAttribute("id"));
                    }
    
                    // Dial colors are optional as a whole. But once a ColorTable exists, every
                    // Dial index must have a Color at the same position.
                    if (dialColorElement != null) {
                        // item(i) returns null past the end of the Color list, and the
                        // getAttribute call that follows would then throw.
                        Element dialColor = (Element) dialColorElement.getElementsByTagName(
                                "Color").item(i);
                        dial.getColor().setColor(dialColor.getAttribute("r"),
                                dialColor.getAttribute("g"), dialColor.getAttribute("b"),
                                dialColor.getAttribute("a"));
                    }
                    mSettingsClockPreviewInfo.getDialsInfo().getDialList().add(dial);
                }
            } else {
                WFLog.e(TAG, "No dial!!!");
            }
            /** END parse Dial element */
    
            /** Parse Clock hands element */
            mSettingsClockPreviewInfo.clearClockHandsInfo();
            // Clock hands are parsed only when selected_clock_hands is non-empty. That value
            // becomes the selected group before any hand is read.
            String selectedClockHands = previewElement.getAttribute("selected_clock_hands");
            if (null != selectedClockHands && !selectedClockHands.isEmpty()) {
                mSettingsClockPreviewInfo.getClockHandsInfo().setSelectedGroup(selectedClockHands);
                WFLog.d(TAG, "selected_clock_hands : " + selectedClockHands);
    
                // ClockHand elements are found by tag at any depth, while the ClockHands container
                // is read separately to get its interval.
                NodeList Settings_ClockHands_NL = previewElement.getElementsByTagName("ClockHand");
                Element clockHandsElement = (Element) previewElement
                        .getElementsByTagName("ClockHands").item(0);
                
                // When selected_clock_hands is set, a ClockHands container must exist, or this
                // call throws on null.
                String interval = clockHandsElement.getAttribute("interval");
                // An absent or empty interval becomes 0. A non-numeric one throws and stops the
                // rest of the preview parsing.
                if (interval != null && !interval.isEmpty()) {
                	mSettingsClockPreviewInfo.getClockHandsInfo().setInterval(Integer.parseInt(interval));
                } else {
                	mSettingsClockPreviewInfo.getClockHandsInfo().setInterval(0);
                }
                
                // itemLength is declared at method level but used only for this count.
                itemLength = Settings_ClockHands_NL.getLength();
                WFLog.d(TAG, "clockHandItemLength : " + itemLength);
    
                for (int i = 0; i < itemLength; i++) {
                    /** clock hands */
                    Element clockHandsItem = ((Element) Settings_ClockHands_NL.item(i));
                    String id = clockHandsItem.getAttribute("id");
                    String group = clockHandsItem.getAttribute("group");
                    String preview = clockHandsItem.getAttribute("preview");
    
                    ClockHand clockHand = new ClockHand();
    
                    clockHand.setId(id);
                    clockHand.setGroup(group);
                    clockHand.setPreview(preview);
    
                    // Every ClockHand must have Hour, Min and Sec children; a missing one throws.
                    // Extra is the only optional part.
                    Element hourElement = (Element) clockHandsItem.getElementsByTagName("Hour").item(
                            0);
                    NodeList Settings_ClockHands_Hour_NL = hourElement
                            .getElementsByTagName("ImageFileName");
                    int hourItemLength = Settings_ClockHands_Hour_NL.getLength();
                    WFLog.d(TAG, "hourItemLength : " + hourItemLength);
    
                    // Only the ids MainTexture, ShadowTexture and BarTexture are used. Other ids
                    // are logged and ignored.
                    for (int j = 0; j < hourItemLength; j++) {
                        /** Hour - id( MainTexture, ShadowTexture, BarTexture ) */
                        Element element = ((Element) Settings_ClockHands_Hour_NL.item(j));
                        String texture_id = element.getAttribute("id");
                        // The reverse flag is read only from the MainTexture entry and is parsed
                        // through ClockUtils.parseInteger.
                        if (texture_id.equals("MainTexture")) {
                            clockHand.getHourTexture().setMainTexture(element.getTextContent());
                            clockHand.setHourReverse(ClockUtils.parseInteger(element
                                    .getAttribute("reverse")));
                        } else if (texture_id.equals("ShadowTexture")) {
                            clockHand.getHourTexture().setShadowTexture(element.getTextContent());
                        } else if (texture_id.equals("BarTexture")) {
                            clockHand.getHourTexture().setBarTexture(element.getTextContent());
                            // Only the hour bar texture has an overlap flag. Minute and second
                            // bars do not read one.
                            String overlap = element.getAttribute("overlap");
                            // This is a substring test, not an equality test: any value containing
                            // "true" turns overlap on. Absent or other values leave it as the new
                            // ClockHand set it.
                            if (overlap != null && overlap.contains("true")) {
                                WFLog.d(TAG, "setHourBarOverlap : true");
                                clockHand.setHourBarOverlap(true);
                            }
                        }
                        WFLog.d(TAG, "Settings_ClockHands_Hour_NL.item(" + j + ")"
                                + ".getTextContent() : "
                                + Settings_ClockHands_Hour_NL.item(j).getTextContent());
                    }

                    // Minute textures follow the same id scheme as the hour, including reverse on
                    // MainTexture, but without overlap.
                    Element minElement = (Element) clockHandsItem.getElementsByTagName("Min")
                            .item(0);
                    NodeList Settings_ClockHands_Min_NL = minElement
                            .getElementsByTagName("ImageFileName");
                    int minItemLength = Settings_ClockHands_Min_NL.getLength();
                    // Unlike the hour loop, the minute loop logs no count before reading.
                    for (int j = 0; j < minItemLength; j++) {
                        /** Min - id( MainTexture, ShadowTexture, BarTexture ) */
                        Element element = ((Element) Settings_ClockHands_Min_NL.item(j));
                        String texture_id = element.getAttribute("id");
                        if (texture_id.equals("MainTexture")) {
                            clockHand.getMinTexture().setMainTexture(element.getTextContent());
                            clockHand.setMinReverse(ClockUtils.parseInteger(element
                                    .getAttribute("reverse")));
                        } else if (texture_id.equals("ShadowTexture")) {
                            clockHand.getMinTexture().setShadowTexture(element.getTextContent());
                        } else if (texture_id.equals("BarTexture")) {
                            clockHand.getMinTexture().setBarTexture(element.getTextContent());
                        }
                        WFLog.d(TAG, "Settings_ClockHands_Min_NL.item(" + j + ")"
                                + ".getTextContent() : "
                                + Settings_ClockHands_Min_NL.item(j).getTextContent());
                    }

                    // The second hand reads its textures from the NodeList item instead of the
                    // cast element. This is the same node, and no reverse or overlap flag is read.
                    Element secElement = (Element) clockHandsItem.getElementsByTagName("Sec")
                            .item(0);
                    NodeList Settings_ClockHands_Sec_NL = secElement
                            .getElementsByTagName("ImageFileName");
                    int secItemLength = Settings_ClockHands_Sec_NL.getLength();
                    // A Sec element with no ImageFileName children leaves all three second
                    // textures unset.
                    for (int j = 0; j < secItemLength; j++) {
                        /** Sec - id( MainTexture, ShadowTexture, BarTexture ) */
                        Element element = ((Element) Settings_ClockHands_Sec_NL.item(j));
                        String texture_id = element.getAttribute("id");
                        // Second-hand textures are matched by the same three ids as the hour and
                        // minute hands.
                        if (texture_id.equals("MainTexture")) {
                            clockHand.getSecTexture().setMainTexture(
                                    Settings_ClockHands_Sec_NL.item(j).getTextContent());
                        } else if (texture_id.equals("ShadowTexture")) {
                            clockHand.getSecTexture().setShadowTexture(
                                    Settings_ClockHands_Sec_NL.item(j).getTextContent());
                        } else if (texture_id.equals("BarTexture")) {
                            clockHand.getSecTexture().setBarTexture(
                                    Settings_ClockHands_Sec_NL.item(j).getTextContent());
                        }
                        WFLog.d(TAG, "Settings_ClockHands_Sec_NL.item(" + j + ")"
                                + ".getTextContent() : "
                                + Settings_ClockHands_Sec_NL.item(j).getTextContent());
                    }
    
                    // Extra is optional. Without it, the hand has no image file list, and its arc
                    // and extra image lists are not touched.
                    Element extraElement = (Element) clockHandsItem.getElementsByTagName("Extra")
                            .item(0);
                    if (extraElement != null) {
                        NodeList Settings_ImageFiles_Extra_NL = extraElement
                                .getElementsByTagName("ImageFileName");
                        int extraItemLength = Settings_ImageFiles_Extra_NL.getLength();
                        // The extra image set is keyed by the ClockHand id, and each entry is
                        // stored under its own id attribute.
                        ImageFiles imageFileList = new ImageFiles(id);
    
                        for (int j = 0; j < extraItemLength; j++) {
                            Element element = ((Element) Settings_ImageFiles_Extra_NL.item(j));
                            String ID = element.getAttribute("id");
                            String fileName = element.getTextContent();
                            // Entries are added in document order, and a repeated id is passed on
                            // again to ImageFiles.
                            imageFileList.addImageFileName(ID, fileName);
                            WFLog.d(TAG, "Settings_ImageFiles_Extra_NL.item(" + j + ")"
                                    + ".getTextContent() : "
                                    + Settings_ImageFiles_Extra_NL.item(j).getTextContent());
                        }
                        clockHand.setImageFileList(imageFileList);
    
                        NodeList Settings_Arcs_Extra_NL = extraElement
                                .getElementsByTagName("Arc");
                        int arcItemLength = Settings_Arcs_Extra_NL.getLength();
                        // The arc list and the extra image list are both cleared before they are
                        // filled, so each holds only this element's entries.
                        clockHand.getArcList().clear();
    
                        // Each Arc keeps its raw attribute strings. Center, start angle, interval
                        // and the vertex data built from angle, radius and width are all set from
                        // text.
                        for (int j = 0; j < arcItemLength; j++) {
                            Element element = ((Element) Settings_Arcs_Extra_NL.item(j));
                            String Id = element.getAttribute("id");
                            String x = element.getAttribute("x");
                            String y = element.getAttribute("y");
                            String startAngle = element.getAttribute("start_angle");
                            String interval_ = element.getAttribute("interval");
                            String radius = element.getAttribute("radius");
                            String width = element.getAttribute("width");
                            // A new GLArc is made for every Arc element. Its color is set either
                            // from the first Color child or from the default below.
                            GLArc arc = new GLArc();
                            arc.setId(Id);
                            arc.setStartAngle(startAngle);
                            arc.setInterval(interval_);
                            arc.setCenterLocation(x, y);
                            // The fourth argument to makeVertex is passed as null.
                            arc.makeVertex(startAngle, radius, width, null);
    
                            // parse arc color
                            NodeList Settings_Arc_Color_NL = element
                                    .getElementsByTagName("Color");
                            // Only the first Color child counts. Without one, all four color
                            // components are set to 1.
                            if (Settings_Arc_Color_NL.getLength() > 0) {
                                Element arcColorElement = ((Element) Settings_Arc_Color_NL.item(0));
                                arc.setColor(arcColorElement.getAttribute("r"), arcColorElement
                                        .getAttribute("g"), arcColorElement.getAttribute("b"),
                                        arcColorElement.getAttribute("a"));
                            } else {
                               // default arc color
                                arc.setColor(new float[] {1,1,1,1});
                            }
                            
                            // Arcs keep document order, which is the order in which they are drawn
                            // later.
                            clockHand.getArcList().add(arc);
    
                            WFLog.d(TAG, "Settings_Arcs_Extra_NL.item(" + j + ") id : " + Id
                                    + " / (x, y) : (" + x + ", " + y + ") / startAngle : "
                                    + startAngle
                                    + " / interval : " + interval_ + " / radius : " + radius
                                    + " / width : " + width);
                        }
    
                        NodeList Settings_ExtraHandImages_Extra_NL = extraElement
                                .getElementsByTagName("ExtraHandImage");
                        int extraHandImageItemLength = Settings_ExtraHandImages_Extra_NL
                                .getLength();
    
                        // Cleared before filling, so only this Extra element's ExtraHandImage
                        // entries remain.
                        clockHand.getExtraHandImageList().clear();
                        
                        for (int j = 0; j < extraHandImageItemLength; j++) {
                            Element element = ((Element) Settings_ExtraHandImages_Extra_NL.item(j));
                            String elementId = element.getAttribute("id");
                            String handType = element.getAttribute("handType");
                            // The value read here is the "radius" attribute, and it is passed as
                            // the third constructor argument.
                            String angleOffsetById = element.getAttribute("radius");
                            String fileName = element.getTextContent();
    
                            ExtraHandImage extraHandImage = new ExtraHandImage(elementId, handType,
                                    angleOffsetById, fileName);
                            clockHand.getExtraHandImageList().add(extraHandImage);
    
                            WFLog.d(TAG, "Settings_ExtraHandImages_Extra_NL.item(" + j
                                    + ") - id : " + elementId + " / handType : " + handType
                                    + " / radius : " + angleOffsetById + " / fileName : " + fileName);
                        }
                    }
                    // The hand is added only after all of its textures and extras are set, in
                    // document order.
                    mSettingsClockPreviewInfo.getClockHandsInfo().addToClockHandList(clockHand);
                } // end for (int i = 0; i < itemLength; i++)

                // Every ClockHandInfo is read, and its type attribute keys the positions, image
                // files and draw orders stored under it.
                NodeList clockHandInfo_NL = previewElement.getElementsByTagName("ClockHandInfo");
                if (clockHandInfo_NL != null && clockHandInfo_NL.getLength() > 0) {
                    WFLog.d(TAG, "ClockHandInfo Node!!!");
                    int clockHandInfo_size = clockHandInfo_NL.getLength();
                    // setClockHandInfoType is called for each ClockHandInfo, so with several of
                    // them the last type read is the one kept.
                    for (int i = 0; i < clockHandInfo_size; i++) {
                        Element clockHandInfo_Element = ((Element) clockHandInfo_NL.item(i));
                        String type = clockHandInfo_Element.getAttribute("type");
                        mSettingsClockPreviewInfo.getClockHandsInfo().setClockHandInfoType(type);

                        // id, left and top must be integers. An empty or non-numeric value throws
                        // and stops the rest of the preview parsing.
                        NodeList clockHandPos_NL = clockHandInfo_Element.getElementsByTagName("ClockHandPos");
                        int clockHandPos_size = clockHandPos_NL.getLength();
                        for (int j = 0; j < clockHandPos_size; j++) {
                            Element clockHandPos_element = ((Element) clockHandPos_NL.item(j));
                            String id = clockHandPos_element.getAttribute("id");
                            String left = clockHandPos_element.getAttribute("left");
                            String top = clockHandPos_element.getAttribute("top");
                            // Positions are stored per (type, id). A repeated id is passed on
                            // again to setClockHandPos.
                            mSettingsClockPreviewInfo.getClockHandsInfo().setClockHandPos(type, Integer.parseInt(id), Integer.parseInt(left), Integer.parseInt(top));
                            WFLog.d(TAG, "clockHandPos - type : " + type + ", left : " + left + ", top : " + top);
                        }

                        // These files are stored by type and id. The clock_table_color writer
                        // later looks one up using the table type and the selected color table id
                        // as a string.
                        NodeList secHandColor_NL = clockHandInfo_Element.getElementsByTagName("ImageFileName");
                        int secHandColor_size = secHandColor_NL.getLength();
                        for(int j = 0; j < secHandColor_size; j++) {
                            Element secHandColor_Element = ((Element) secHandColor_NL.item(j));
                            String id = secHandColor_Element.getAttribute("id");
                            String fileName = secHandColor_Element.getTextContent();
                            // Example: ClockHandInfo type "sec" with an ImageFileName whose id is
                            // "2" is the entry that the result writer reads when color table 2 is
                            // selected.
                            mSettingsClockPreviewInfo.getClockHandsInfo().setClockHandImageFiles(type, id, fileName);
                            WFLog.d(TAG, "SecHandColor - id : " + id + ", fileName : " + fileName);
                        }
                        
                        // Draw order pairs keep their raw id and order strings, and are added in
                        // document order.
                        NodeList clockHandOrder_NL = clockHandInfo_Element.getElementsByTagName("ClockHandOrder");
                        int clockHandOrder_size = clockHandOrder_NL.getLength();
                        for (int j = 0; j < clockHandOrder_size; j++) {
                            Element clockHandOrder_element = ((Element) clockHandOrder_NL.item(j));
                            String id = clockHandOrder_element.getAttribute("id");
                            String order = clockHandOrder_element.getAttribute("order");
                            // Orders are appended, not replaced, so the same id can be added more
                            // than once.
                            mSettingsClockPreviewInfo.getClockHandsInfo().addClockHandOrder(id, order);
                            WFLog.d(TAG, "ClockHandOrder - id : " + id + ", order : " + order);
                        }
                    }
                }
            } else {
                WFLog.e(TAG, "No hands!!!");
            }
            /** END parse Clock hands element */
    
            /** Parse date button element */
            mSettingsClockPreviewInfo.clearDateButtonsInfo();
            // parse date button
            NodeList DateButton_NL = previewElement.getElementsByTagName("DateButton");
            // Every DateButton descendant of Preview counts, and the date button list was cleared
            // just before.
            int dateButtonItemLength = DateButton_NL.getLength();
            WFLog.d(TAG, "dateButtonItemLength : " + dateButtonItemLength);
            // Each DateButton must have at least one ImageFileName, because only the first one is
            // read and a missing one throws.
            for(int i = 0; i < dateButtonItemLength; i++) {
                Element dateButtonElement = ((Element) DateButton_NL.item(i));
                NodeList dateButtonImageFileList = dateButtonElement.getElementsByTagName("ImageFileName");
                String id = dateButtonElement.getAttribute("id");
                String font_color_r = dateButtonElement.getAttribute("font_color_r");
                String font_color_g = dateButtonElement.getAttribute("font_color_g");
                String font_color_b = dateButtonElement.getAttribute("font_color_b");
                // item(0) is null when there is no ImageFileName, and getTextContent then throws.
                String imageFileName = dateButtonImageFileList.item(0).getTextContent();

                // The font color comes from three attributes, and the alpha is always the constant
                // "255".
                DateButton dateButton = new DateButton(id, new ColorItem(font_color_r, font_color_g, font_color_b, "255"), imageFileName);
                
                mSettingsClockPreviewInfo.getDateButtonsInfo().getDateButtonList().add(dateButton);

                WFLog.d(TAG, "DateButton(" + i + ") : " + "id : " + id + ", font_color_r : " + font_color_r + ", "
                        + "font_color_g : " + font_color_g + ", font_color_b : " + font_color_b
                        + ", imageFileName : " + imageFileName);
            }
            
            // parse Date Button Image Info
            mSettingsClockPreviewInfo.clearDateButtonImgInfo();
            // Only the first DateButtonImgInfo is read. The BackgroundInfo, DateInfo, DayInfo and
            // image lists below are searched across the whole Preview, not only inside that
            // element.
            NodeList DateButtonImgInfo_NL = previewElement.getElementsByTagName("DateButtonImgInfo");
            // Without DateButtonImgInfo, none of the date image data is read, even if DayImage or
            // NumberImage elements exist elsewhere.
            if(null != DateButtonImgInfo_NL && DateButtonImgInfo_NL.getLength() > 0 ) {
                Element DateButtonImgInfoElement = ((Element) DateButtonImgInfo_NL.item(0));
                String isShown = DateButtonImgInfoElement.getAttribute("isShown");
                String axis = DateButtonImgInfoElement.getAttribute("axis");
                
                // isShown is true only for "true" in any letter case. An absent attribute gives
                // false.
                mSettingsClockPreviewInfo.getDateButtonImgInfo().setIsShown("TRUE".equalsIgnoreCase(isShown)? true : false);
                // An empty axis becomes 0. The equals("") test repeats the isEmpty test before it.
                if(null != axis && !axis.isEmpty() && !axis.equals("")) {
                    mSettingsClockPreviewInfo.getDateButtonImgInfo().setAxis(Integer.parseInt(axis));
                } else {
                    mSettingsClockPreviewInfo.getDateButtonImgInfo().setAxis(0);
                }
                
                // left and top must be integers, or the whole rest of the preview parsing stops.
                NodeList BackgroundInfo_NL = previewElement.getElementsByTagName("BackgroundInfo");
                if(null != BackgroundInfo_NL && BackgroundInfo_NL.getLength() > 0) {
                    Element backgroundInfoElement = (Element) BackgroundInfo_NL.item(0);
                    String left = backgroundInfoElement.getAttribute("left");
                    String top = backgroundInfoElement.getAttribute("top");
                    mSettingsClockPreviewInfo.getDateButtonImgInfo().setBackgroundInfo(Integer.parseInt(left),
                            Integer.parseInt(top));
                    WFLog.d(TAG, "backgroundInfo" + " = " + "left : " + left
                            + ", top : " + top);
                }

                // All four DateInfo attributes must be integers. Only the first DateInfo is used.
                NodeList dateInfo_NL = previewElement
                        .getElementsByTagName("DateInfo");
                if (null != dateInfo_NL && dateInfo_NL.getLength() > 0) {
                    Element element = (Element) dateInfo_NL.item(0);

                    String left = element.getAttribute("left");
                    String top = element.getAttribute("top");
                    String widthArea = element.getAttribute("width");
                    String heightArea = element.getAttribute("height");
                    // The area is stored as left, top, width and height, in that order.
                    mSettingsClockPreviewInfo.getDateButtonImgInfo().setDateInfo(
                            Integer.parseInt(left), Integer.parseInt(top),
                            Integer.parseInt(widthArea), Integer.parseInt(heightArea));
                    WFLog.d(TAG, "dateInfo" + " = " + "left : " + left + ", top : "
                            + top + ", widthArea : " + widthArea + ", heightArea : "
                            + heightArea);
                }

                // Only left and top are read for the day position, and both must be integers.
                NodeList dayInfo_NL = previewElement.getElementsByTagName("DayInfo");
                if(null != dayInfo_NL && dayInfo_NL.getLength() > 0) {
                    Element element = (Element) dayInfo_NL.item(0);
                    
                    String left = element.getAttribute("left");
                    String top = element.getAttribute("top");
                    mSettingsClockPreviewInfo.getDateButtonImgInfo().setDayInfo(Integer.parseInt(left), Integer.parseInt(top));
                    WFLog.d(TAG, "dayInfo" + " = " + "left : " + left + ", top : "
                            + top);
                }
                
                // Because the search starts at Preview, NumberImage elements nested inside
                // TimeImages are also added here as date number images.
                NodeList NumberImage_NL = previewElement.getElementsByTagName("NumberImage");
                if(NumberImage_NL != null) {
                    int imageLength = NumberImage_NL.getLength();
                    
                    for(int i = 0; i < imageLength; i++) {
                        Element NumberImageElement = (Element) NumberImage_NL.item(i);
                    
                        String numberId = NumberImageElement.getAttribute("id");
                        
                        NodeList ImageFileName_NL = NumberImageElement.getElementsByTagName("ImageFileName");
                        int imgFileNameLen = ImageFileName_NL.getLength();
                        for(int j = 0; j < imgFileNameLen; j++) {
                            Element element = (Element) ImageFileName_NL.item(j);
                            String id = element.getAttribute("id");
                            String fileName = element.getTextContent();
                            WFLog.d(TAG, "number images" + " = " + "numberId : " + numberId + ", id : "
                                    + id + ", fileName : " + fileName);
                            mSettingsClockPreviewInfo.getDateButtonImgInfo().addNumberImage(numberId, id, fileName);
                        }
                    }
                }
                
                // DayImage is likewise searched across the whole Preview. The same elements are
                // read again for the digital clock further down.
                NodeList DayImage_NL = previewElement.getElementsByTagName("DayImage");
                if(DayImage_NL != null) {
                    int imageLength = DayImage_NL.getLength();
                    
                    for(int i = 0; i < imageLength; i++) {
                        Element DayImageElement = (Element) DayImage_NL.item(i);
                        String dayId = DayImageElement.getAttribute("id");
                        
                        NodeList ImageFileName_NL = DayImageElement.getElementsByTagName("ImageFileName");
                        int imgFileNameLen = ImageFileName_NL.getLength();
                        for(int j = 0; j < imgFileNameLen; j++) {
                            Element element = (Element) ImageFileName_NL.item(j);
                            String id = element.getAttribute("id");
                            String fileName = element.getTextContent();
                            WFLog.d(TAG, "day images" + " = " + "dayId : " + dayId + ", id : "
                                    + id + ", fileName : " + fileName);
                            mSettingsClockPreviewInfo.getDateButtonImgInfo().addDayImage(dayId, id, fileName);
                        }
                    }
                }

                // Month images are stored under the MonthImage id and each file's own id, the same
                // way as number and day images.
                NodeList MonthImage_NL = previewElement.getElementsByTagName("MonthImage");
                if (MonthImage_NL != null) {
                    int imageLength = MonthImage_NL.getLength();

                    for (int i = 0; i < imageLength; i++) {
                        Element MonthImageElement = (Element) MonthImage_NL.item(i);
                        String monthId = MonthImageElement.getAttribute("id");

                        NodeList ImageFileName_NL = MonthImageElement
                                .getElementsByTagName("ImageFileName");
                        int imgFileNameLen = ImageFileName_NL.getLength();
                        for (int j = 0; j < imgFileNameLen; j++) {
                            Element element = (Element) ImageFileName_NL.item(j);
                            String id = element.getAttribute("id");
                            String fileName = element.getTextContent();
                            WFLog.d(TAG, "month images" + " = " + "monthId : " + monthId
                                    + ", id : "
                                    + id + ", fileName : " + fileName);
                            mSettingsClockPreviewInfo.getDateButtonImgInfo().addMonthImage(
                                    monthId, id, fileName);
                        }
                    }
                }
            }else{
                WFLog.e(TAG, "No Date button Info!!");
            }
            
            /** END parse date button info */
            /** Parse font element */
            mSettingsClockPreviewInfo.clearFontInfo();
            // The font is read only when selected_font is non-empty, and that value is stored as
            // the selected style number.
            String selectedFont = previewElement.getAttribute("selected_font");
            // When selected_font is set, a Font element is required, because its Style list is
            // read without a null check.
            if (null != selectedFont && !selectedFont.isEmpty()) {
                mSettingsClockPreviewInfo.getFontInfo().setSelectedFontStyleNum(selectedFont);
                // Only the first Font element is used for both the style list and the color.
                Element previewElement_Font = (Element) previewElement
                        .getElementsByTagName("Font").item(0);
    
                // Style texts are appended in document order, so list position n holds the n-th
                // Style.
                NodeList Settings_Font_Style_NL = previewElement_Font
                        .getElementsByTagName("Style");
                int fontItemLength = Settings_Font_Style_NL.getLength();
                WFLog.d(TAG, "fontItemLength : " + fontItemLength);
                for (int i = 0; i < fontItemLength; i++) {
                    mSettingsClockPreviewInfo.getFontInfo().getFontStyleList()
                            .add(Settings_Font_Style_NL.item(i).getTextContent());
                    WFLog.d(TAG, "Settings_Font_Style_NL.item(" + i + ")"
                            + ".getTextContent() : "
                            + Settings_Font_Style_NL.item(i).getTextContent());
                }
                // The font color is optional and comes only from the first Color inside Font.
                Element fontColor = (Element) previewElement_Font
                        .getElementsByTagName(("Color")).item(0);
                if (null != fontColor) {
                    mSettingsClockPreviewInfo.getFontInfo().getColor()
                            .setColor(fontColor.getAttribute("r"), fontColor.getAttribute("g"),
                                    fontColor.getAttribute("b"), fontColor.getAttribute("a"));
                }
            } else {
                WFLog.e(TAG, "No font!!!");
            }
            /** END parse font element */
            /** Parse digital clock elements */
            mSettingsClockPreviewInfo.clearDigitalClockPreviewInfo();
            // Only the first TimeZoneSet is used. Its interval attribute has no default, so it
            // must be an integer.
            NodeList TimeZoneSet_NL =
                previewElement.getElementsByTagName("TimeZoneSet");
            if (null != TimeZoneSet_NL && TimeZoneSet_NL.getLength() > 0) {
                WFLog.d(TAG, "TimeZoneSet Node!!!");
                Element TimeZoneSetElement = ((Element) TimeZoneSet_NL.item(0));

                // Unlike the ClockHands interval, an empty value here is not defaulted to 0.
                // parseInt throws and ends the preview parsing.
                String interval = TimeZoneSetElement.getAttribute("interval");
                // A missing interval makes parseInt fail before any time zone is added.
                mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeZoneSet().setInterval(Integer.parseInt(interval));
                
                // Each TimeZone holds its hour range and the id of its selected info, followed by
                // its TimeZoneInfo entries in document order.
                NodeList timeZone_NL = TimeZoneSetElement.getElementsByTagName("TimeZone");
                int timeZone_size = timeZone_NL.getLength();
                for(int i = 0; i < timeZone_size; i++) {
                    Element timeZone_Element = ((Element) timeZone_NL.item(i));
                    String id = timeZone_Element.getAttribute("id");
                    String startHour = timeZone_Element.getAttribute("startHour");
                    String endHour = timeZone_Element.getAttribute("endHour");
                    // The selected info id is kept as text and is passed to the TimeZone
                    // constructor with the other three attributes.
                    String selectedInfoId = timeZone_Element.getAttribute("selected_time_zone_info");
                    
                    // The TimeZone is added to the set only after all of its infos are built.
                    TimeZone timeZone = new TimeZone(id, startHour, endHour, selectedInfoId);
                    
                    NodeList timeZoneInfos_NL = timeZone_Element.getElementsByTagName("TimeZoneInfo");
                    
                    int timeZoneInfo_size = timeZoneInfos_NL.getLength();
                    for(int j = 0; j < timeZoneInfo_size; j++) {
                        Element timeZoneInfo_Element = ((Element) timeZoneInfos_NL.item(j));
                        String timeZoneInfoId = timeZoneInfo_Element.getAttribute("id");
                        
                        TimeZoneInfo timeZoneInfo = new TimeZoneInfo(timeZoneInfoId);
                        
                        // Only the first ImageFileName of a TimeZoneInfo is used, and it is
                        // optional.
                        NodeList imageFileName_NL = timeZoneInfo_Element.getElementsByTagName("ImageFileName");
                        if(null != imageFileName_NL && imageFileName_NL.getLength() > 0) {
                            Element imageFileName_Element = ((Element) imageFileName_NL.item(0));
                            String imageFileName = imageFileName_Element.getTextContent();
                            timeZoneInfo.setImageFileName(imageFileName);
                        }
                        
                        // Every Color becomes a color set keyed by its id. opacity must be an
                        // integer, while r, g, b and a stay strings.
                        NodeList color_NL = timeZoneInfo_Element.getElementsByTagName("Color");
                        int color_size = color_NL.getLength();
                        for(int k = 0; k < color_size; k++) {
                            Element color_Element = ((Element) color_NL.item(k));
                            String colorId = color_Element.getAttribute("id");
                            String opacity = color_Element.getAttribute("opacity");
                            String colorR = color_Element.getAttribute("r");
                            String colorG = color_Element.getAttribute("g");
                            String colorB = color_Element.getAttribute("b");
                            String colorA = color_Element.getAttribute("a");
                            // A missing opacity attribute makes parseInt throw.
                            timeZoneInfo.addColorSet(colorId, Integer.parseInt(opacity), colorR, colorG, colorB, colorA);
                        }
                        timeZone.addTimeZoneInfoList(timeZoneInfo);
                    }
                    // Time zones are added in document order.
                    mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeZoneSet().addTimeZone(timeZone);
                }
            } else {
                WFLog.e(TAG, "Time Zone is not supported.");
            }
            /** parse time images */
            NodeList TimeImages_NL = previewElement.getElementsByTagName("TimeImages");
            // Only the first TimeImages element is used. Its NumberImage, TimeNotationImages and
            // TimeMarkImages are read from inside it, but DayImage is searched across the whole
            // Preview.
            if(null != TimeImages_NL && TimeImages_NL.getLength() > 0) {
                WFLog.d(TAG, "TimeImages Node!!!");
                Element TimeImagesElement = ((Element) TimeImages_NL.item(0));

                // Each TimeImageInfo holds its type, its image id and DigitInfo positions keyed by
                // integer id.
                NodeList timeImageInfo_NL = TimeImagesElement.getElementsByTagName("TimeImageInfo");
                int timeImageInfo_size = timeImageInfo_NL.getLength();
                for(int i = 0; i < timeImageInfo_size; i++) {
                    Element timeImageInfo_Element = ((Element) timeImageInfo_NL.item(i));
                    String type = timeImageInfo_Element.getAttribute("type");
                    String imageId = timeImageInfo_Element.getAttribute("imageId");
                    
                    TimeImageInfo timeImageInfo = new TimeImageInfo(type, imageId);
                    
                    NodeList digitInfo_NL = timeImageInfo_Element.getElementsByTagName("DigitInfo");
                    int digitInfo_size = digitInfo_NL.getLength();
                    for(int j = 0; j < digitInfo_size; j++) {
                        Element digitInfo_Element = (Element) digitInfo_NL.item(j);
                        String id = digitInfo_Element.getAttribute("id");
                        String left = digitInfo_Element.getAttribute("left");
                        String top = digitInfo_Element.getAttribute("top");
                        // id, left and top must be integers for each DigitInfo.
                        timeImageInfo.setDigitInfo(Integer.parseInt(id), Integer.parseInt(left), Integer.parseInt(top));
                    }
                    mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().addTimeImageInfo(timeImageInfo);
                }
                
                // Searched only inside TimeImages, so these number images go to the digital clock
                // model. The earlier Preview-wide search also adds them to the date button model.
                NodeList NumberImage_NL = TimeImagesElement.getElementsByTagName("NumberImage");
                if(NumberImage_NL != null) {
                    WFLog.d(TAG, "NumberImages Node!!!");
                    int imageLength = NumberImage_NL.getLength();
                    
                    for(int i = 0; i < imageLength; i++) {
                        Element NumberImageElement = (Element) NumberImage_NL.item(i);
                        String numberId = NumberImageElement.getAttribute("id");
                        
                        NodeList ImageFileName_NL = NumberImageElement.getElementsByTagName("ImageFileName");
                        int imgFileNameLen = ImageFileName_NL.getLength();
                        for(int j = 0; j < imgFileNameLen; j++) {
                            Element element = (Element) ImageFileName_NL.item(j);
                            String id = element.getAttribute("id");
                            String fileName = element.getTextContent();
                            WFLog.d(TAG, "number images" + " = " + "numberId : " + numberId + ", id : "
                                    + id + ", fileName : " + fileName);
                            mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().addNumberImage(numberId, id, fileName);
                        }
                    }
                }
                
                // Only the first TimeNotationImages is used. It holds positions per language and
                // notation image files per id.
                NodeList TimeNotationImages_NL = TimeImagesElement.getElementsByTagName("TimeNotationImages");
                if(null != TimeNotationImages_NL && TimeNotationImages_NL.getLength() > 0) {
                    WFLog.d(TAG, "TimeNotationImages Node!!!");
                    
                    Element TimeNotationImages_Element = ((Element) TimeNotationImages_NL.item(0));
                    
                    // Each position is keyed by its language attribute, and left and top must be
                    // integers.
                    NodeList TimeNotationPos_NL = TimeNotationImages_Element.getElementsByTagName("TimeNotationPos");
                    int timeNotationPos_size = TimeNotationPos_NL.getLength();
                    for(int i = 0; i < timeNotationPos_size; i++) {
                        Element timeNotationPos_Element = (Element) TimeNotationPos_NL.item(i);
                        String language = timeNotationPos_Element.getAttribute("language");
                        String left = timeNotationPos_Element.getAttribute("left");
                        String top = timeNotationPos_Element.getAttribute("top");
                        
                        WFLog.d(TAG, "time notation pos" + " = " + "language : " + language);
                        mSettingsClockPreviewInfo.getDigitalClockPreviewInfo()
                                .getTimeNotation().addTimeNotationPos(language, Integer.parseInt(left), Integer.parseInt(top));
                    }
                    
                    // Notation image files are set by id, so a later entry with the same id is
                    // passed to setImageFileName again.
                    NodeList ImageFileName_NL = TimeNotationImages_Element.getElementsByTagName("ImageFileName");
                    int imgFileName_size = ImageFileName_NL.getLength();
                    for(int i = 0; i < imgFileName_size; i++) {
                        Element imgFile_Elemnet = (Element) ImageFileName_NL.item(i);
                        String id = imgFile_Elemnet.getAttribute("id");
                        String fileName = imgFile_Elemnet.getTextContent();
                        WFLog.d(TAG, "time notation image" + " = " + "id : "
                                + id + ", fileName : " + fileName);
                        mSettingsClockPreviewInfo.getDigitalClockPreviewInfo()
                                .getTimeNotation().setImageFileName(id, fileName);
                    }
                }
                
                // Only the first TimeMarkImages is used. It holds (type, imageId) pairs and the
                // image files they refer to by id.
                NodeList TimeMarkImages_NL = TimeImagesElement.getElementsByTagName("TimeMarkImages");
                if(null != TimeMarkImages_NL && TimeMarkImages_NL.getLength() > 0) {
                    WFLog.d(TAG, "TimeMarkImages Node!!!");
                    
                    Element TimeMarkImages_Element = ((Element) TimeMarkImages_NL.item(0));
                    
                    // Type and image id are kept as strings and added in document order.
                    NodeList TimeMarkInfo_NL = TimeMarkImages_Element.getElementsByTagName("TimeMarkInfo");
                    int timeMarkInfo_size = TimeMarkInfo_NL.getLength();
                    for(int i = 0; i < timeMarkInfo_size; i++) {
                        Element timeMarkInfo_Element = (Element) TimeMarkInfo_NL.item(i);
                        String type = timeMarkInfo_Element.getAttribute("type");
                        String imageId = timeMarkInfo_Element.getAttribute("imageId");
                        
                        WFLog.d(TAG, "time mark info" + " = " + "type : " + type + ", imageId : "
                                + imageId);
                        mSettingsClockPreviewInfo.getDigitalClockPreviewInfo()
                                .getTimeMark().addComponentImageInfo(type, imageId);
                    }
                    
                    // Every ImageFileName under TimeMarkImages is added by its id.
                    NodeList ImageFileName_NL = TimeMarkImages_Element.getElementsByTagName("ImageFileName");
                    int imgFileName_size = ImageFileName_NL.getLength();
                    for(int i = 0; i < imgFileName_size; i++) {
                        Element imgFile_Elemnet = (Element) ImageFileName_NL.item(i);
                        String id = imgFile_Elemnet.getAttribute("id");
                        String fileName = imgFile_Elemnet.getTextContent();
                        WFLog.d(TAG, "time mark image" + " = " + "id : "
                                + id + ", fileName : " + fileName);
                        mSettingsClockPreviewInfo.getDigitalClockPreviewInfo()
                                .getTimeMark().addImageFile(id, fileName);
                    }
                }

                // This search starts at Preview, not at TimeImages, so every DayImage in the
                // preview, including ones outside TimeImages, goes into the digital clock model.
                NodeList DayImage_NL = previewElement.getElementsByTagName("DayImage");
                if (DayImage_NL != null) {
                    int imageLength = DayImage_NL.getLength();

                    for (int i = 0; i < imageLength; i++) {
                        Element DayImageElement = (Element) DayImage_NL.item(i);
                        String dayId = DayImageElement.getAttribute("id");

                        NodeList ImageFileName_NL = DayImageElement
                                .getElementsByTagName("ImageFileName");
                        int imgFileNameLen = ImageFileName_NL.getLength();
                        for (int j = 0; j < imgFileNameLen; j++) {
                            Element element = (Element) ImageFileName_NL.item(j);
                            String id = element.getAttribute("id");
                            String fileName = element.getTextContent();
                            WFLog.d(TAG, "day images" + " = " + "dayId : " + dayId + ", id : "
                                    + id + ", fileName : " + fileName);
                            mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().addDayImage(
                                    dayId, id, fileName);
                        }
                    }
                }
            } else {
                WFLog.e(TAG, "No TimeImages!!");
            }

            /** parse complication images */
            mSettingsClockPreviewInfo.clearComplicationImages();
            // Only the first ComplicationImages element is read. Its location and extract postfix
            // are stored first, then positions, per-complication images and info, and finally the
            // bar images.
            NodeList ComplicationImages_NL = previewElement.getElementsByTagName("ComplicationImages");
            if(null != ComplicationImages_NL && ComplicationImages_NL.getLength() > 0) {
                WFLog.d(TAG, "ComplicationImages Node!!!");
                
                Element ComplicationImages_Element = ((Element) ComplicationImages_NL.item(0));
                
                // An absent location attribute stores an empty string.
                String location = ComplicationImages_Element.getAttribute("location");
                String extractPostFix = ComplicationImages_Element.getAttribute("extract");
                WFLog.d(TAG, "location : " + location + ", extract : " + extractPostFix);
                mSettingsClockPreviewInfo.getComplicationImages().setLocation(location);
                
                // Extraction is enabled only for a non-empty extract attribute, whose value is the
                // postfix that is later removed from image names.
                if(null != extractPostFix && !extractPostFix.isEmpty()) {
                    mSettingsClockPreviewInfo.getComplicationImages().setExtract(true, extractPostFix);
                } else {
                    mSettingsClockPreviewInfo.getComplicationImages().setExtract(false, "");
                }
                
                // Positions are keyed by screenId, and left and top must be integers.
                NodeList ComplicationPos_NL = ComplicationImages_Element.getElementsByTagName("ComplicationPos");
                int complicationPos_size = ComplicationPos_NL.getLength();
                for(int i = 0; i < complicationPos_size; i++) {
                    Element ComplicationPos_Element = (Element) ComplicationPos_NL.item(i);
                    String screenId = ComplicationPos_Element.getAttribute("screenId");
                    String left = ComplicationPos_Element.getAttribute("left");
                    String top = ComplicationPos_Element.getAttribute("top");
                    
                    WFLog.d(TAG, "complication pos" + " = " + "screenId : " + screenId
                            + ", left : " + left + ", top : " + top);
                    mSettingsClockPreviewInfo.getComplicationImages()
                            .addComplicationPos(screenId, Integer.parseInt(left), Integer.parseInt(top));
                }
                
                // Each ComplicationImage contributes its image files under its own complication
                // id, plus optional scale, axis and type.
                NodeList ComplicationImage_NL = ComplicationImages_Element.getElementsByTagName("ComplicationImage");
                int complicationImage_size = ComplicationImage_NL.getLength();
                // left and top are stored on the shared complication images object, not per
                // complication, so the last ComplicationImage read sets the final values.
                for(int i = 0; i < complicationImage_size; i++) {
                    Element ComplicationImage_Element = (Element) ComplicationImage_NL.item(i);
                    String complicationId = ComplicationImage_Element.getAttribute("id");
                    String left = ComplicationImage_Element.getAttribute("left");
                    String top = ComplicationImage_Element.getAttribute("top");
                    String addPostFix = ComplicationImage_Element.getAttribute("add");
                    
                    // An empty left or top becomes 0.
                    if(null != left && !left.isEmpty()) {
                        mSettingsClockPreviewInfo.getComplicationImages().setLeft(Integer.parseInt(left));
                    } else {
                        mSettingsClockPreviewInfo.getComplicationImages().setLeft(0);
                    }
                    
                    if(null != top && !top.isEmpty()) {
                        mSettingsClockPreviewInfo.getComplicationImages().setTop(Integer.parseInt(top));
                    } else {
                        mSettingsClockPreviewInfo.getComplicationImages().setTop(0);
                    }
                    
                    // Every ImageFileName is added with its id and color. addPostFix and
                    // extraction are then applied to each one.
                    NodeList ImageFileName_NL = ComplicationImage_Element.getElementsByTagName("ImageFileName");
                    int imgFileName_size = ImageFileName_NL.getLength();
                    for(int j = 0; j < imgFileName_size; j++) {
                        Element imgFile_Element = (Element) ImageFileName_NL.item(j);
                        String id = imgFile_Element.getAttribute("id");
                        String fileName = imgFile_Element.getTextContent();
                        String color = imgFile_Element.getAttribute("color");
                        // An absent or empty color is stored as "no".
                        if(null == color || color.isEmpty()) {
                            color = "no";
                        }
                        WFLog.d(TAG, "complication images" + " = " + "complicationId : "
                                + complicationId + ", " + "id : " + id + ", fileName : " + fileName
                                + ", addPostFix : " + addPostFix + ", color : " + color);
                        mSettingsClockPreviewInfo.getComplicationImages()
                                .addComplicationImage(complicationId, id, fileName, color);
                        // This runs once per image file with the same value, so each complication
                        // id ends with the "add" attribute of its own element.
                        if(null != addPostFix && !addPostFix.isEmpty()) {
                            mSettingsClockPreviewInfo.getComplicationImages().setAddPostFix(complicationId, true, addPostFix);
                        } else {
                            mSettingsClockPreviewInfo.getComplicationImages().setAddPostFix(complicationId, false, "");
                        }
                        
                        // When extraction is on, the extract postfix is removed from the file
                        // name, and the stripped name is recorded only if removePostFix returns
                        // non-null.
                        if(mSettingsClockPreviewInfo.getComplicationImages().getExtractState()) {
                            // The postfix passed here is the one stored from the extract attribute
                            // of ComplicationImages.
                            String extractImageFileName = ClockUtils.removePostFix(fileName, mSettingsClockPreviewInfo.getComplicationImages().getExtractPostFix());
                            if(null != extractImageFileName) {
                                mSettingsClockPreviewInfo.getComplicationImages()
                                .addExtractComplicationImage(complicationId, id, extractImageFileName);
                            }
                            WFLog.d(TAG, "extract complication images" + " = " + "complicationId : "
                                    + complicationId + ", " + "id : " + id + ", extractImageFileName : " + extractImageFileName);
                        }
                    }
                    
                    // Only the first ComplicationInfo is used. scale is parsed as a double and
                    // axis as an int, and each is set only when non-empty.
                    NodeList ComplicationInfo_NL = ComplicationImage_Element.getElementsByTagName("ComplicationInfo");
                    if(null != ComplicationInfo_NL && ComplicationInfo_NL.getLength() > 0) {
                        Element ComplicationInfo_Element = (Element) ComplicationInfo_NL.item(0);
                        String scale = ComplicationInfo_Element.getAttribute("scale");
                        String axis = ComplicationInfo_Element.getAttribute("axis");
                        String type = ComplicationInfo_Element.getAttribute("type");
                        WFLog.d(TAG, "scale : " + scale + ", axis : " + axis + ", type : " + type);
                        // A non-numeric scale throws NumberFormatException and ends the remaining
                        // preview sections.
                        if(null != scale && !scale.isEmpty()) {
                            mSettingsClockPreviewInfo.getComplicationImages()
                            .setScale(complicationId, Double.parseDouble(scale));
                        }
                        if(null != axis && !axis.isEmpty()) {
                            mSettingsClockPreviewInfo.getComplicationImages()
                            .setAxis(complicationId, Integer.parseInt(axis));
                        }
                        if(null != type && !type.isEmpty()) {
                            mSettingsClockPreviewInfo.getComplicationImages()
                            .setType(complicationId, type);
                        }
                    }
                }
                
                // Only the first ComplicationBarImages is used. It holds (screenId, imageId) pairs
                // and the image files they refer to by id.
                NodeList ComplicationBarImages_NL = ComplicationImages_Element.getElementsByTagName("ComplicationBarImages");
                if(null != ComplicationBarImages_NL && ComplicationBarImages_NL.getLength() > 0) {
                    WFLog.d(TAG, "ComplicationBarImages Node!!!");
                    Element ComplicationBarImages_Element = ((Element) ComplicationBarImages_NL.item(0));
                    NodeList ComplicationBarInfo_NL = ComplicationBarImages_Element.getElementsByTagName("ComplicationBarInfo");
                    int complicationBarInfo_size = ComplicationBarInfo_NL.getLength();
                    for(int i = 0; i < complicationBarInfo_size; i++) {
                        Element ComplicationBarInfo_Element = (Element) ComplicationBarInfo_NL.item(i);
                        String screenId = ComplicationBarInfo_Element.getAttribute("screenId");
                        String imageId = ComplicationBarInfo_Element.getAttribute("imageId");
                        
                        WFLog.d(TAG, "complication bar info" + " = " + "screenId : " + screenId
                                + ", imageId : " + imageId);
                        mSettingsClockPreviewInfo.getComplicationImages().getComplicationBar()
                                .addComponentImageInfo(screenId, imageId);
                    }
                    
                    NodeList ImageFileName_NL = ComplicationBarImages_Element.getElementsByTagName("ImageFileName");
                    int imgFileName_size = ImageFileName_NL.getLength();
                    for(int i = 0; i < imgFileName_size; i++) {
                        Element imgFile_Elemnet = (Element) ImageFileName_NL.item(i);
                        String id = imgFile_Elemnet.getAttribute("id");
                        String fileName = imgFile_Elemnet.getTextContent();
                        WFLog.d(TAG, "complication bar image" + " = " + "id : "
                                + id + ", fileName : " + fileName);
                        mSettingsClockPreviewInfo.getComplicationImages().getComplicationBar()
                                .addImageFile(id, fileName);
                    }
                }
            } else {
                WFLog.e(TAG, "No complication images!!");
            }
            /** END parse complication images */

            mSettingsClockPreviewInfo.clearColorTable();
            // The color table is read only when selected_color_table is non-empty. That value must
            // be an integer and becomes the selected table id.
            String selectedTextImageColor = previewElement.getAttribute("selected_color_table");
            if (null != selectedTextImageColor && !selectedTextImageColor.isEmpty()) {
                // A non-numeric value throws before any color is added.
                mSettingsClockPreviewInfo.getColorTable().setSelectedColorTableId(Integer.parseInt(selectedTextImageColor));

                WFLog.d(TAG, "selected_color_table : " + selectedTextImageColor);

                // The first ColorTable in Preview is used here, which is the same element the dial
                // colors were paired with.
                NodeList colorTableList = previewElement.getElementsByTagName("ColorTable");
                if (colorTableList != null && colorTableList.getLength() > 0) {
                    WFLog.d(TAG, "colorFont:colorTable Node!!!");
                    // The type attribute decides later whether the result writer emits
                    // ClockSecHandColor ("sec" or "sec_extra") or FontColor.
                    String type = ((Element)colorTableList.item(0)).getAttribute("type");
                    mSettingsClockPreviewInfo.getColorTable().setType(type);

                    NodeList colorList = ((Element)colorTableList.item(0)).getElementsByTagName("Color");
                    int colorListCount = colorList.getLength();
                    // Colors are numbered from 1 in document order: the first Color gets id 1, the
                    // second id 2, and so on. This matches the 1-based selected_color_table value.
                    for (int i = 0; i < colorListCount; ++i) {
                        Element colorElement = (Element)colorList.item(i);
                        String clockHand = colorElement.getTextContent();
                        // The second argument is the element's text content. The last argument is
                        // the selected_clock_hands attribute, which a FontColor result can later
                        // turn into the selected hand group.
                        mSettingsClockPreviewInfo.getColorTable().addColor(i + 1,
                                clockHand, colorElement.getAttribute("color_name"),
                                colorElement.getAttribute("r"),
                                colorElement.getAttribute("g"),
                                colorElement.getAttribute("b"),
                                colorElement.getAttribute("a"),
                                colorElement.getAttribute("selected_clock_hands"));
                    }
                }
            } else {
                WFLog.e(TAG, "No Textimage color!!!");
            }

            /** parse dual clock */
            mSettingsClockPreviewInfo.clearDualClock();
            // Only the first DualClock counts, and its text content is stored as is.
            NodeList dualClockList = previewElement.getElementsByTagName("DualClock");
            if (dualClockList != null && dualClockList.getLength() > 0) {
                WFLog.d(TAG, "dualClock::Tag exists");
                Element dualClockElement = ((Element) dualClockList.item(0));
                // The stored text is written back unchanged as a DualClock element by
                // makeOldResultXml.
                String value = dualClockElement.getTextContent();
                mSettingsClockPreviewInfo.setDualClock(value);
            }

        } catch (Exception npe) {
            // Any exception lands here, including NullPointerException and NumberFormatException.
            // Sections already parsed keep their values, and later sections keep those of the
            // previous parse.
            npe.printStackTrace();
        }
        
        WFLog.i(TAG, "PreviewTagParsing_SettingsFile() - END");
    }
    
    /**
     * Applies the selections stored in a legacy result file to the models built from the settings
     * file. It handles the selected background and gallery crops, the show-date or tick-sound
     * switch, the dial style, hands, font and colors, and the complications. A null root is logged
     * and ignored. A version attribute on the root sends everything to SettingsParser2 instead.
     */
    public void PreviewTagParsing_ResultFile(Element root) {
        WFLog.i(TAG, "PreviewTagParsing_ResultFile() - START");
        WFLog.d(TAG, "PreviewTagParsing_ResultFile() root:" + root);
        // Reached only when a caller passes null, because parseResultFile calls this with a
        // non-null mResultRoot.
        if (root == null) {
            WFLog.e(TAG, "result.xml does not exist!!!");
            WFLog.i(TAG, "PreviewTagParsing_ResultFile - END");
            return;
        }
        // Here the version is read from the root element itself, while parseResultFile reads it
        // from the Result element.
        boolean previewVersionMatched = false;
        final String version = "version";
        // Without a version attribute, the legacy parsing below runs.
        if (root.hasAttribute(version)) {
            String versionAttr = root.getAttribute(version);

            previewVersionMatched = SettingsParser2.matchVersion(versionAttr);
        }
        // Parse preview information with SettingsParser2 when the version matches
        if (previewVersionMatched) {
            // Same path as the versioned branch of parseResultFile, but using the root instead of
            // the Result element.
            mSettingsParser2.parseResultFile(mSettingsItemInfoList, root);
            mSettingsClockPreviewInfo.updateSelectionResult(mSettingsItemInfoList);
            return;
        }

        // Only the first Backgrounds element is read. Its first Background text becomes the single
        // selected background.
        Element background = (Element) root.getElementsByTagName("Backgrounds").item(0);
        if(null != background) {
            NodeList bgImageList = background.getElementsByTagName("Background");
            // If Backgrounds has no Background child, the selected list keeps the value from the
            // settings file.
            if(null != bgImageList && bgImageList.getLength() != 0) {
                Element element = (Element) bgImageList.item(0);
                String bgImage = element.getTextContent();
                WFLog.d(TAG, "bgImage : " + bgImage);
                ArrayList<String> backgrounds = new ArrayList<String>();
                // With changeable names, the stored name is turned back into its "_com_off_vi_off"
                // variant. The wallpaper id is set only when the raw name exists in the clock
                // resource folder.
                if(mSettingsClockPreviewInfo.getBGInfo().isChangeableImageFileName()) {
                    backgrounds.add(ClockUtils.getBackgroundImageFileName(mContext, bgImage, "_com_off_vi_off"));
                    mSettingsClockPreviewInfo.getBGInfo().setSelectedBGList(backgrounds);
                    
                    String clockRscFolder = ClockUtils.getClockRscFolderFullPath(mContext);
                    
                    // This existence check uses the raw name from the result file, not the derived
                    // one.
                    if(ClockUtils.isExistedFile(clockRscFolder + bgImage)) {
                        mSettingsClockPreviewInfo.getBGInfo().setSelectedWallPaperId(bgImage);
                    }
                } else {
                    backgrounds.add(bgImage);
                    mSettingsClockPreviewInfo.getBGInfo().setSelectedBGList(backgrounds);
                }
                
                // Runs in both branches, so the hand group follows the restored background.
                checkChangeableClockHand();
            }
            // The cropped gallery list is replaced with the GalleryImage texts in document order,
            // or with an empty list when there are none.
            NodeList galleryImages = background.getElementsByTagName("GalleryImages");
            if(null != galleryImages && galleryImages.getLength() != 0) {
                Element galleryImagesElement = (Element) galleryImages.item(0);
                if(null != galleryImagesElement) {
                    NodeList galleryImage = galleryImagesElement.getElementsByTagName("GalleryImage");
                    if(null != galleryImage) {
                        int count = galleryImage.getLength();
                        ArrayList<String> croppedBGList = new ArrayList<String>();
                        for(int i = 0; i < count; i++) {
                            // The list keeps the same order as the elements, so index i is the
                            // i-th saved crop.
                            croppedBGList.add(galleryImage.item(i).getTextContent());
                        }
                        mSettingsClockPreviewInfo.getBGInfo().setCroppedBGList(croppedBGList);
                    }
                }
            }
        }
        
        // parse show date
        NodeList showDateList = root.getElementsByTagName("ShowDate");
        // makeOldResultXml writes ShowDate for the item with id "show_date" and TickSound for any
        // other switch. This fallback reads either one back.
        if(null == showDateList || showDateList.getLength() <= 0) {
            // fall back to the tick sound switch
            showDateList = root.getElementsByTagName("TickSound");
        }
        // With neither element present, item(0) is null and nothing below is changed.
        Element element = (Element) showDateList.item(0);
        if(null != element) {
            String showDate = element.getTextContent();
            // Only "yes" means shown. Any other text, including "Yes", means hidden.
            mSettingsClockPreviewInfo.setShownState_ShowDate("yes".equals(showDate) ? true : false);
            // The same value is copied onto every switch item, not only onto the item whose id
            // matched.
            Iterator<SettingsItemInfo> settingsItemInfoNode = mSettingsItemInfoList.iterator();
            while(settingsItemInfoNode.hasNext()) {
                SettingsItemInfo settingsItemInfo = settingsItemInfoNode.next();
                SettingsItemSwitchBtn switchBtn = settingsItemInfo.getSwitchBtn();
                if(null != switchBtn) {
                    switchBtn.setSwitchChecked(showDate);
                }
            }
        }
        
        // The first Style under the first Dial becomes the selected dial group.
        NodeList dial_NL = root.getElementsByTagName("Dial");
        Element element2 = (Element) dial_NL.item(0);
        if(null != element2) {
            NodeList dialStyle_NL = element2.getElementsByTagName("Style");
            Element element3 = (Element) dialStyle_NL.item(0);
            if(null != element3) {
                String dial_style = element3.getTextContent();
                mSettingsClockPreviewInfo.getDialsInfo().setSelectedGroup(dial_style);
            }
        }

        // ClockHands stores the group name as its whole text content.
        NodeList clockHands_NL = root.getElementsByTagName("ClockHands");
        Element element4 = (Element) clockHands_NL.item(0);
        if(null != element4) {
            // A later FontColor whose color table entry names a hand group overrides this value.
            String clockHand_text = element4.getTextContent();
            mSettingsClockPreviewInfo.getClockHandsInfo().setSelectedGroup(clockHand_text);
        }
        
        // Font restores the style and color. The color also selects the matching color table entry
        // through setCurColorTable.
        NodeList font_NL = root.getElementsByTagName("Font");
        Element element5 = (Element) font_NL.item(0);
        if(null != element5) {
            NodeList fontStyle_NL = element5.getElementsByTagName("Style");
            // Only the first Style is used.
            if(null != fontStyle_NL && fontStyle_NL.getLength() != 0) {
                String fontStyle = fontStyle_NL.item(0).getTextContent();
                mSettingsClockPreviewInfo.getFontInfo().setSelectedFontStyle(fontStyle);
            }
            
            // A Font without a Color keeps the font and table colors from the settings file.
            NodeList fontColor = element5.getElementsByTagName("Color");
            Element element6 = (Element) fontColor.item(0);
            if(null != element6) {
                String a = element6.getAttribute("a");
                String r = element6.getAttribute("r");
                String g = element6.getAttribute("g");
                String b = element6.getAttribute("b");
                mSettingsClockPreviewInfo.getFontInfo().getColor().setColor(r, g, b, a);
                
                // The same r, g, b and a strings are used to find the current color table entry.
                ColorTables colorTable = mSettingsClockPreviewInfo.getColorTable();
                if(null != colorTable) {
                    colorTable.setCurColorTable(r, g, b, a);
                }
            }
        }
        
        // When present, ClockSecHandColor must contain a Color, because the element is read
        // without a null check. Its color selects the current table entry.
        NodeList secHandColorList = root.getElementsByTagName("ClockSecHandColor");
        if(null != secHandColorList && secHandColorList.getLength() > 0) {
            Element element7 = (Element) secHandColorList.item(0);
            NodeList secHandColor = element7.getElementsByTagName("Color");
            Element element8 = (Element) secHandColor.item(0);
            String r = element8.getAttribute("r");
            String g = element8.getAttribute("g");
            String b = element8.getAttribute("b");
            String a = element8.getAttribute("a");
            // Only the current table color is set here, not the font color.
            mSettingsClockPreviewInfo.getColorTable().setCurColorTable(r, g, b, a);
        }
        
        // FontColor must also contain a Color. It runs after ClockHands, so a hand group named by
        // the matched color entry replaces the one read from ClockHands.
        NodeList fontColorList = root.getElementsByTagName("FontColor");
        if(null != fontColorList && fontColorList.getLength() > 0) {
            Element element7 = (Element) fontColorList.item(0);
            NodeList fontColor = element7.getElementsByTagName("Color");
            Element element8 = (Element) fontColor.item(0);
            String r = element8.getAttribute("r");
            String g = element8.getAttribute("g");
            String b = element8.getAttribute("b");
            String a = element8.getAttribute("a");
            mSettingsClockPreviewInfo.getColorTable().setCurColorTable(r, g, b, a);
            // The selected clock hands of the current color entry come from the
            // selected_clock_hands attribute of that Color in the settings ColorTable.
            String selectedClockHands = mSettingsClockPreviewInfo.getColorTable().getSelectedClockHands();
            if (selectedClockHands != null && !selectedClockHands.isEmpty()) {
                mSettingsClockPreviewInfo.getClockHandsInfo().setSelectedGroup(selectedClockHands);
            }
        }

        // Every Complication element anywhere under the root is applied in document order, each to
        // the complication and list items at its location attribute.
        NodeList complication_NL = root.getElementsByTagName("Complication");
        int itemLength = 0;
        if(null != complication_NL) {
            itemLength = complication_NL.getLength();
            WFLog.d(TAG, "complicationItemLength : " + itemLength);
        }
            
        // This list was filled from the settings AllList entries. It maps a complication id to its
        // package and display names.
        ArrayList<ClockExtraInfo> clockExtraInfoList = mSettingsClockPreviewInfo.getClockExtraInfoList();
        
        // For each Complication, the id is cleaned up first, then applied to the preview model and
        // to the list items, and finally the background may switch to its "_com_on_vi_off"
        // variant.
        for(int i = 0; i < itemLength; i++) {
            String id = null;
            String location = null;
            String pkgId = null;
            
            Element element6 = (Element) complication_NL.item(i);

            // getTextContent also includes the text of a nested Shortcut/PkgId child, which is why
            // shortcut ids are trimmed below.
            id = element6.getTextContent();
            location = element6.getAttribute("location");
            WFLog.d(TAG, "id = " + id + ", location = " + location);

            // Only the first Shortcut child is considered. Without one, pkgId stays null.
            Element shortcut_Element = ((Element)element6.getElementsByTagName("Shortcut").item(0));
            if (shortcut_Element == null) {
                WFLog.e(TAG, "shortcut is null!!!");
            } else {
                // A Shortcut element must contain PkgId; a missing one throws here.
                pkgId = ((Element) shortcut_Element.getElementsByTagName("PkgId").item(0)).getTextContent();
            }

            // Only ids containing "shortcut" are trimmed. Other ids go straight to removeSpace.
            if(null != id) {
                if(id.contains("shortcut")) {
                    WFLog.d(TAG, "id.contains(\"shortcut\")");
                    // Example: a text of "shortcut_1" followed by a newline and an indented
                    // package id keeps only "shortcut_1".
                    if(id.contains("\n")) {
                        WFLog.d(TAG, "id.contains(\"\\n\")");
                        id = id.split("\n")[0];
                    }

                    // When the id still contains the package id, everything from it onward is
                    // dropped; for example, "shortcut_1com.example.app" becomes "shortcut_1".
                    // String.split treats pkgId as a regular expression, so a "." in it matches
                    // any character.
                    if (pkgId != null) {
                        if (id.contains(pkgId)) {
                            WFLog.d(TAG, "id.contains(pkgId)");
                            // When pkgId occurs at the very start of the id, the first split part
                            // is an empty string and the id becomes "".
                            String[] idList = id.split(pkgId);
                            id = idList[0];
                        }
                    } else {
                        WFLog.e(TAG, "pkgId is null!!!");
                    }

                    WFLog.e(TAG, "id = " + id + ", location = " + location);
                }
            }

            // Runs for every id, shortcut or not, before the id is stored anywhere.
            id = ClockUtils.removeSpace(id);
            
            // The complication for this location may be absent. In that case only the list items
            // below are updated.
            Complication currentCompl = mSettingsClockPreviewInfo.getCurrentComplication(location);
            if(null != currentCompl) {
                currentCompl.setID(id);
                // D-Day is optional. When present, it must contain a Date child, whose text
                // becomes the UTC date.
                Element UTC_D_day_Element = (Element) element6.getElementsByTagName("D-Day").item(0);
                if(null != UTC_D_day_Element) {
                    NodeList UTC_D_day_NL = UTC_D_day_Element.getElementsByTagName("Date");
                    currentCompl.setUTC_D_day(UTC_D_day_NL.item(0).getTextContent());
                }
                // The shortcut class name is set only when both the Shortcut element and its PkgId
                // text were found.
                if (shortcut_Element != null && pkgId != null) {
                    currentCompl.setShortcutAppClassName(pkgId);
                }
            }
            
            // Every list item whose location equals this Complication's location gets the new id.
            // Its package and display names come from the first extra info with the same id.
            for(SettingsItemInfo itemInfo : mSettingsItemInfoList) {
                SettingsItemAppsClockListItem itemList = itemInfo.getAppsClockListItem();
                if(null != itemList) {
                    if(itemList.getLocation().equals(location)) {
                        itemList.setID(id);
                        // If no extra info has this id, the list item keeps its previous package
                        // and display names.
                        for(ClockExtraInfo info : clockExtraInfoList) {
                            String infoId = info.getID();
                            if(infoId.equals(id)) {
                                itemList.setPackageName(info.getPackageName());
                                itemList.setDisplayName(info.getDisplayName());
                                break;
                            }
                        }
                        
                    }
                }
            }

            // With no complication at this location, the id stays " ". That is not "none", so the
            // background switch below still runs.
            String complicationId = " ";
            if (currentCompl != null) {
                complicationId = currentCompl.getID();
            }

            if(null != mSettingsClockPreviewInfo.getBGInfo()) {
                // This runs once per Complication element, each time on the current first selected
                // name, so several Complication elements apply the switch more than once.
                if(mSettingsClockPreviewInfo.getBGInfo().isChangeableImageFileName() && !"none".equals(complicationId)) {
                    WFLog.d(TAG, "complication is not none, change background image");
                    ArrayList<String> bgImageList = mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList();
                    if(null != bgImageList && !bgImageList.isEmpty()) {
                        String bgImage = bgImageList.get(0);
                        ArrayList<String> backgrounds = new ArrayList<String>();
                        // For example, a selected background becomes its "_com_on_vi_off" variant
                        // as built by getBackgroundImageFileName, and the hand group is then
                        // refreshed for it.
                        backgrounds.add(ClockUtils.getBackgroundImageFileName(mContext, bgImage, "_com_on_vi_off"));
                        mSettingsClockPreviewInfo.getBGInfo().setSelectedBGList(backgrounds);
                        checkChangeableClockHand();
                    } else {
                        WFLog.e(TAG, "bgImageList is null or empty.");
                    }
                }
            } else {
                WFLog.e(TAG, "BGInfo is null");
            }
        } // end for(int i = 0 ; i < itemLength; i++) : complication
        
        WFLog.i(TAG, "PreviewTagParsing_ResultFile - END");
    }
    
    /**
     * Reads the settings root: its type, the first PackageName, DisplayName and ClockType, plus
     * the optional Description and ClockPreviewType. It then picks the list of Item nodes, either
     * from a RequiredMother condition's onTrue or onFalse branch, or from the Settings element
     * when no usable MotherCondition exists. One or more SettingsItemInfo entries are built per
     * Item, by title_type and setting_type. A NullPointerException stops the loop and shows a
     * toast on debuggable builds; other exceptions stop it silently. In both cases the items built
     * so far stay in the list.
     */
    private void SettingsTagParsing_SettingsFile() { 
        WFLog.i(TAG, "SettingsTagParsing_SettingsFile() - START");

        try {
            // An absent type attribute gives an empty string, which is stored as the app type.
            String settingFile_type = mSettingRoot.getAttribute("type");
            // PackageName, DisplayName and ClockType are required. A missing one throws a
            // NullPointerException, and the catch at the end then skips all items.
            String settingFile_PackageName = mSettingRoot
                    .getElementsByTagName("PackageName").item(0).getTextContent();
            String settingFile_DisplayName = mSettingRoot
                    .getElementsByTagName("DisplayName").item(0).getTextContent();
            String settingFile_ClockType = mSettingRoot
                    .getElementsByTagName("ClockType").item(0).getTextContent();

            WFLog.d(TAG, "settingFile_PackageName : " + settingFile_PackageName
                    + ", settingFile_DisplayName : " + settingFile_DisplayName
                    + ", settingFile_ClockType : " + settingFile_ClockType);

            // Without a Description, the stored description is cleared, so one from a previous
            // face does not carry over.
            NodeList description_NL = mSettingRoot.getElementsByTagName("Description");
            if(description_NL.getLength() > 0) {
                String description = description_NL.item(0).getTextContent();
                mSettingsClockPreviewInfo.setDescription(description);
                WFLog.d(TAG, "description : " + description);
            } else {
            	mSettingsClockPreviewInfo.clearDescription();
            }
            
            // Without ClockPreviewType, the default preview type is set, again so nothing from the
            // previous face carries over.
            NodeList preview_NL = mSettingRoot.getElementsByTagName("ClockPreviewType");
            if(null != preview_NL && preview_NL.getLength() > 0) {
                String clockPreviewType = preview_NL.item(0).getTextContent();
                WFLog.d(TAG, "[Solis] clockPreviewType : " + clockPreviewType);
                mSettingsClockPreviewInfo.setClockPreviewType(clockPreviewType);
            } else {
            	mSettingsClockPreviewInfo.setDefaultClockPreviewType();
            }
            
            // The app info is filled only after the required elements have been read without
            // error.
            mSettingsAppInfo.setType(settingFile_type);
            mSettingsAppInfo.setPackageName(settingFile_PackageName);
            // A display name that matches a string resource of this app is replaced by its text;
            // otherwise the raw name is kept.
            mSettingsAppInfo.setDisplayName(getStringResourceByName(settingFile_DisplayName));

            // An empty ClockType leaves the selected clock type from the previous parse.
            if (settingFile_ClockType != null && !settingFile_ClockType.isEmpty()) {
                mSettingsClockPreviewInfo.setSelectedClockType(settingFile_ClockType);
            }

            // This stays null when a MotherCondition exists but its type is not "RequiredMother".
            // In that case the method returns below with no items.
            NodeList MotherConditionInfo_NL = null;
            // For a file without MotherCondition, the lookup gives null and getAttribute throws.
            // The catch below is therefore the normal path that falls back to the Settings
            // element.
            try {
                // Only the first MotherCondition element is used.
                Element motherCondition = (Element) mSettingRoot.getElementsByTagName("MotherCondition").item(0);
                String condition_type = motherCondition.getAttribute("type");
                String condition_packageName = motherCondition.getAttribute("PackageName");
                String condition_minVersionCode = motherCondition.getAttribute("minVersionCode");
                WFLog.d(TAG, "condition_type: " + condition_type
                        + ", condition_packageName: " + condition_packageName
                        + ", condition_minVersionCode: " + condition_minVersionCode);

                // Only the exact type "RequiredMother" triggers the package check.
                if (condition_type.equals("RequiredMother")) {
                    // The minimum version is parsed as a double. A non-numeric value throws and
                    // also falls through to the Settings fallback.
                    double condition_condition_minVersionCode = Double.valueOf(condition_minVersionCode);
                    double currentMotherVersion = -1;
                    boolean isInstalled = false;

                    try {
                        // The lookup uses the lower-cased package name and throws
                        // NameNotFoundException when it is not installed. getPackageInfo then uses
                        // the original spelling, and both must succeed for the package to count as
                        // installed.
                        mContext.getPackageManager().getApplicationInfo(
                                condition_packageName.toLowerCase(Locale.US),
                                PackageManager.GET_META_DATA);
                        // GET_META_DATA is requested in both calls, though only versionCode is
                        // read from the result.
                        PackageInfo conditionPackageInfo = mContext.getPackageManager().getPackageInfo(condition_packageName,
                                PackageManager.GET_META_DATA);

                        currentMotherVersion = conditionPackageInfo.versionCode;
                        isInstalled = true;

                    } catch (PackageManager.NameNotFoundException nnfe) {
                        WFLog.d(TAG, "RequiredMother >> NameNotFoundException not installed the requiredPackage");
                    }

                    // Example: minVersionCode "300" with an installed versionCode of 310 picks
                    // onTrue. With the package absent, the version stays -1 and onFalse is picked.
                    if (isInstalled && condition_condition_minVersionCode <= currentMotherVersion) {
                        WFLog.d(TAG, "__ onTrue __");
                        // A missing onTrue or onFalse element throws inside this try, so the
                        // Settings element's Items are used instead.
                        MotherConditionInfo_NL = ((Element) motherCondition.getElementsByTagName("onTrue").item(0)).getElementsByTagName("Item");
                    } else {
                        WFLog.d(TAG, "__ onFalse __");
                        MotherConditionInfo_NL = ((Element) motherCondition.getElementsByTagName("onFalse").item(0)).getElementsByTagName("Item");
                    }
                }
            } catch (Exception e) {
                // Besides a missing MotherCondition, this also catches a bad version number and a
                // missing onTrue or onFalse branch.
                WFLog.d(TAG, "Not exist MotherCondition !!");

                // Falls back to the Item descendants of the first Settings element, if that node
                // is an Element.
                NodeList Settings_NL = mSettingRoot.getElementsByTagName("Settings");
                // With no Settings element either, the list stays null and the method returns
                // after clearing.
                if(Settings_NL.getLength() > 0 && Settings_NL.item(0) instanceof Element) {
                    MotherConditionInfo_NL = ((Element) Settings_NL.item(0)).getElementsByTagName("Item");
                }
            }

            /**
             *  clear the previous ShowDateInfo 
             */
            mSettingsClockPreviewInfo.clearShowDateInfo();
            // Both clears run before the null check, so a file without items still drops the
            // previous show-date info and complications.
            mSettingsClockPreviewInfo.clearComplicationList();

            // Returns before mIsStyleable is touched, so the false value set by parseXML stays.
            if(null == MotherConditionInfo_NL) {
                WFLog.e(TAG, "InformationNode is null!!!");
                return;
            }
            
            int informationNodeCount = MotherConditionInfo_NL.getLength();
            WFLog.d(TAG, "InformationNode_count : " + informationNodeCount);

            // A face counts as styleable as soon as it has at least one Item.
            if (informationNodeCount != 0) {
                mIsStyleable = true;
            } else {
                mIsStyleable = false;
            }
            
            // Items are processed in document order. A listbox Item can add extra entries before
            // its own, so list positions do not match item positions.
            for (int i = 0; i < informationNodeCount; i++) {
                Element informationNode = ((Element)MotherConditionInfo_NL.item(i));
                String id = informationNode.getAttribute("id");
                String name  = informationNode.getAttribute("name");
                String titleType  = informationNode.getAttribute("title_type");
                String settingType  = informationNode.getAttribute("setting_type");
                String showType  = informationNode.getAttribute("show_type");
                // Every Item needs a Title child; its text becomes the item title.
                Element mTitle = ((Element) informationNode.getElementsByTagName("Title").item(0));
                String title = mTitle.getTextContent();

                SettingsItemInfo settingsItemInfo = new SettingsItemInfo();
                settingsItemInfo.setID(id);
                settingsItemInfo.setName(name);
                settingsItemInfo.setTitleType(titleType);
                settingsItemInfo.setSettingType(settingType);
                settingsItemInfo.setTitle(title);
                settingsItemInfo.setShowType(showType);

                // The number attribute is optional. A non-integer value is only logged, and the
                // item is kept without it.
                if(mTitle.hasAttribute("number")) {
                    String number = mTitle.getAttribute("number");
                    try {
                        // Integer.valueOf accepts an optional sign, so "-1" is stored as -1.
                        settingsItemInfo.setTitleNumber(Integer.valueOf(number));
                    } catch (NumberFormatException e) {
                        WFLog.e(TAG, "titleNumber is wrong format : "
                                + number);
                    }
                }

                // "title" items hold a single control. Every other title_type also requires a
                // SubTitle and supports option lists.
                if (titleType.equals("title")) {
                    switch (settingType) {
                    // Requires a CheckBox child, whose checked attribute is stored as text.
                    case "checkbox": {
                        SettingsItemCheckBox checkBox = new SettingsItemCheckBox();
                        NodeList mCheckBox = informationNode.getElementsByTagName("CheckBox");
                        Element mCheckBox_Element = (Element) mCheckBox.item(0);
                        String checked = mCheckBox_Element.getAttribute("checked");
                        checkBox.setChecked(checked);
                        settingsItemInfo.setCheckBox(checkBox);
                        break;
                    } 
                    // Requires a SwitchButton child.
                    case "switch": {
                        SettingsItemSwitchBtn switchBtn = new SettingsItemSwitchBtn();
                        NodeList mSwitchButton = informationNode.getElementsByTagName("SwitchButton");
                        Element mSwitchBtn_Element = ((Element) mSwitchButton.item(0));
                        String switchChecked = mSwitchBtn_Element
                                .getAttribute("switch_checked");
                        switchBtn.setSwitchChecked(switchChecked);
                        settingsItemInfo.setSwitchBtn(switchBtn);
                        // The show-date flag follows this switch. With several switch items, the
                        // last one parsed decides.
                        if ("yes".equals(switchChecked)) {
                            mSettingsClockPreviewInfo.setShownState_ShowDate(true);
                        } else {
                            mSettingsClockPreviewInfo.setShownState_ShowDate(false);
                        }
                        break;
                    } 
                    // The first SubTitle becomes the subtitle and is required.
                    case "inputbox": {
                        Element mSubTitle = (Element)informationNode.getElementsByTagName("SubTitle").item(0);
                        settingsItemInfo.setSubTitle(mSubTitle.getTextContent());
                        break;
                    }
                    // SettingsParser2 fills this item from the node. It shares the preview info
                    // passed to its constructor.
                    case "layer_bigicon": {
                        mSettingsParser2.parseSettingsItem(settingsItemInfo, informationNode);
                        break;
                    }
                    // These four types read one Fragment, and each View inside it becomes a
                    // dynamic fragment item with its view_type and selected index.
                    case "clock_dial":
                    case "clock_hand":
                    case "clock_font":
                    case "clock_table_color": {
                        // A Fragment child is required for these types.
                        final Element fragment = (Element)informationNode.getElementsByTagName("Fragment").item(0);
                        final NodeList view = fragment.getElementsByTagName("View");
                        final int itemCount = view.getLength();
                        final ArrayList<SettingsItemDynamicFragment> itemList = new ArrayList<SettingsItemDynamicFragment>();
                        // one view item list is shared by all views of the fragment
                        final ArrayList<String> viewItemList = new ArrayList<String>();
                        for (int j = 0; j < itemCount; j++) {
                            final Element viewElement = (Element)view.item(j);
                            final String viewType = viewElement.getAttribute("view_type");
                            // selected must be an integer. A bad value throws
                            // NumberFormatException, and the RuntimeException catch ends the loop
                            // so no later items are added.
                            final int selected = Integer.valueOf(viewElement.getAttribute("selected"));
                            // Every ViewItem text under this View is appended, in document order,
                            // to the list shared by all views.
                            final NodeList viewItem = viewElement.getElementsByTagName("ViewItem");
                            if (viewItem != null) {
                                final int viewItemCount = viewItem.getLength();
                                for (int k = 0; k < viewItemCount; k++) {
                                    viewItemList.add(viewItem.item(k).getTextContent());
                                }
                            }
                            // Each fragment item is built with the shared list as it stands after
                            // this view's ViewItems were added.
                            final SettingsItemDynamicFragment item = new SettingsItemDynamicFragment(viewType, selected, viewItemList);
                            itemList.add(item);
                        }
                        settingsItemInfo.setDynamicFragmentItemList(itemList);
                        break;
                    }
                    // These types are parsed entirely by SettingsParser2, just like layer_bigicon.
                    case "layer_coloricon":
                    case "layer_colorpickingbackground":
                    case "layer_single_switch": {
                        mSettingsParser2.parseSettingsItem(settingsItemInfo, informationNode);
                        break;
                    }
                    default:
                        break;
                    }
                } else {
                	// Non-title items need a SubTitle. It is read before the switch and assigned
                	// after it, so the value set inside the switch is the one that survives for
                	// every type except the listbox copies.
                	Element element = (Element) informationNode.getElementsByTagName("SubTitle").item(0);
                	String subTitle = element.getTextContent();

                    switch (settingType) {
                        case "checkbox": {
                            SettingsItemCheckBox settingsItemCheckBox  = new SettingsItemCheckBox();
                            Element checkBoxElement = ((Element) informationNode
                                    .getElementsByTagName("CheckBox").item(0));

                            // The CheckBox id is optional and set only when non-empty. The
                            // CheckBoxItem texts become the option array used to toggle the
                            // subtitle when a result changes the checked state.
                            String checkBoxId = checkBoxElement.getAttribute("id");
                            String checked = checkBoxElement.getAttribute("checked");
                            // An empty id leaves the checkbox with whatever id its constructor
                            // set.
                            if (false == checkBoxId.isEmpty()) {
                                settingsItemCheckBox.setId(checkBoxId);
                            }
                            settingsItemCheckBox.setChecked(checked);

                            // CheckBoxItem is searched across the whole Item, so it may sit
                            // anywhere below it.
                            NodeList checkBoxItem_List = informationNode.getElementsByTagName("CheckBoxItem");
                            int checkBoxItemLength = checkBoxItem_List.getLength();
                            String[] checkBoxItemArrays = new String[checkBoxItemLength];
                            for (int j = 0; j < checkBoxItemLength; j++) {
                                checkBoxItemArrays[j] = ((Element) checkBoxItem_List.item(j)).getTextContent();
                            }
                            settingsItemCheckBox.setItem(checkBoxItemArrays);
                            settingsItemInfo.setCheckBox(settingsItemCheckBox);
                            break;
                        }
                        case "switch": {
                            SettingsItemSwitchBtn switchBtn = new SettingsItemSwitchBtn();
                            Element mSwitchBtn_Element = (Element) informationNode.getElementsByTagName("SwitchButton").item(0);
                            String switchId = mSwitchBtn_Element.getAttribute("id");
                            String switchChecked = mSwitchBtn_Element.getAttribute("switch_checked");

                            if (false == switchId.isEmpty()) {
                                switchBtn.setId(switchId);
                            }
                            switchBtn.setSwitchChecked(switchChecked);

                            // SwitchItem texts become the option array. Result parsing swaps the
                            // subtitle between the first two of them.
                            NodeList switchItemList = informationNode.getElementsByTagName("SwitchItem");
                            int itemListCnt = switchItemList.getLength();
                            String[] itemList = new String[itemListCnt];
                            for (int k = 0; k < itemListCnt; ++k) {
                                itemList[k] = ((Element) switchItemList.item(k)).getTextContent();
                            }
                            switchBtn.setItem(itemList);
                            settingsItemInfo.setSwitchBtn(switchBtn);

                            // switch_checked is read without a null check. Only "yes" marks the
                            // date as shown.
                            if (switchChecked.equals("yes")) {
                                mSettingsClockPreviewInfo.setShownState_ShowDate(true);
                            } else {
                                mSettingsClockPreviewInfo.setShownState_ShowDate(false);
                            }
                            break;
                        }
                        // A listbox reads every entry of AllList as an available complication,
                        // then every entry of SelectedList as a placed complication. The entries
                        // of each list are the children named by that list's list_type attribute.
                        case "listbox": {
                            // The AllList and SelectedList elements are required for a listbox
                            // Item.
                            Element allListElement = (Element) informationNode.getElementsByTagName("AllList").item(0);
                            String tagName = allListElement.getAttribute("list_type");
                            NodeList AllList_NL = allListElement.getElementsByTagName(tagName);
                            int itemCount = AllList_NL.getLength();

                            // Cleared per listbox Item, so with several listbox Items only the
                            // last one's available entries remain.
                            mSettingsClockPreviewInfo.clearClockExtraInfoList();
                            for(int j = 0; j < itemCount; j++) {
                                Element itemElement = (Element) AllList_NL.item(j);
                                String itemId = itemElement.getAttribute("id");
                                String lastTargetBG = itemElement.getAttribute("target_bg");
                                String lastTargetLocation = itemElement.getAttribute("target_location");
                                // Each available entry must have PackageName and DisplayName
                                // children.
                                String packageName = itemElement.getElementsByTagName("PackageName").item(0).getTextContent();
                                String displayName = itemElement.getElementsByTagName("DisplayName").item(0).getTextContent();

                                NodeList hideLocations_NL = itemElement.getElementsByTagName("HideLocations");
                                Element DisplayName_Element = (Element) itemElement
                                        .getElementsByTagName("DisplayName").item(0);
                                // d_param turns DisplayName into a format string with one integer.
                                // For example, "%d days" with d_param "7" becomes "7 days".
                                String d_param = DisplayName_Element.getAttribute("d_param");
                                // A non-integer d_param throws and ends item parsing.
                                if (null != d_param && !d_param.isEmpty()) {
                                    int d_value = Integer.parseInt(d_param);
                                    displayName = String.format(displayName, d_value);
                                }

                                // The shortcut image is the first ImageFileName anywhere under the
                                // entry, or null when there is none.
                                String shortcutImageFileName = null;
                                if(null != itemElement.getElementsByTagName("ImageFileName") && itemElement.getElementsByTagName("ImageFileName").getLength() > 0) {
                                    shortcutImageFileName = itemElement.getElementsByTagName("ImageFileName").item(0).getTextContent();
                                }

                                // The list stays null when there is no HideLocations element. When
                                // there is one, it holds each HideLocation text.
                                ArrayList<String> locationList = null;
                                // Only the first HideLocations element is used.
                                if(hideLocations_NL != null) {
                                    Element hideLocations_element = (Element) hideLocations_NL.item(0);
                                    if (hideLocations_element != null) {
                                        NodeList hideLocationList = hideLocations_element.getElementsByTagName("HideLocation");

                                        locationList = new ArrayList<String>();
                                        int hideLocationCount = hideLocationList.getLength();
                                        for (int n = 0; n < hideLocationCount; ++n) {
                                            Node hideLocationNode = hideLocationList.item(n);
                                            if (hideLocationNode != null) {
                                                // Added by index n, so the list order follows the
                                                // document order.
                                                locationList.add(n, hideLocationNode.getTextContent());
                                            }
                                        }
                                    }
                                }

                                // Each entry is stored with its id, names, shortcut image, last
                                // target background and location, and hidden locations.
                                mSettingsClockPreviewInfo.addClockExtraInfo(itemId, packageName, displayName, shortcutImageFileName,
                                        lastTargetBG, lastTargetLocation, locationList);
                            }

                            // The SelectedList's list_type likewise names the child tag to read.
                            Element selectedListElement = (Element)informationNode.getElementsByTagName("SelectedList").item(0);
                            String selectedTagName = selectedListElement.getAttribute("list_type");
                            NodeList selectedList_NL = selectedListElement.getElementsByTagName(selectedTagName);
                            // Needs at least one selected entry, because the item split below
                            // sizes its array as count minus one.
                            int selectedItemCount = selectedList_NL.getLength();
                            SettingsItemAppsClockListItem[] temp = new SettingsItemAppsClockListItem[selectedItemCount];
                            
                            // The complication list is cleared again, so only this listbox's
                            // placed complications remain.
                            mSettingsClockPreviewInfo.clearComplicationList();
                            // the screen name is kept from the previous item when an item has none
                            String itemList_screenName = null;
                            // Each selected entry becomes one list item and registers its id at
                            // its location in the preview model.
                            for (int j = 0; j < selectedItemCount; j++) {
                                Element itemList = ((Element)selectedList_NL.item(j));
                                String itemList_ID = itemList.getAttribute("id");
                                String itemList_location = itemList.getAttribute("location");
                                String itemList_packageName = itemList.getElementsByTagName("PackageName").item(0).getTextContent();
                                String itemList_displayName = itemList.getElementsByTagName("DisplayName").item(0).getTextContent();
                                Element itemList_displayName_Element = (Element) itemList
                                        .getElementsByTagName("DisplayName").item(0);
                                String displayParam = itemList_displayName_Element.getAttribute("d_param");
                                if(null != displayParam && !displayParam.isEmpty()) {
                                    int displayParamValue = Integer.parseInt(displayParam);
                                    itemList_displayName = String.format(itemList_displayName, displayParamValue);
                                }

                                // Screen is required. ScreenName is optional and carries over from
                                // the previous entry, as the existing comment notes.
                                String itemList_screen = itemList.getElementsByTagName("Screen").item(0)
                                        .getTextContent();
                                // For the first entry without a ScreenName, the value is null.
                                NodeList screenName_NL = itemList.getElementsByTagName("ScreenName");
                                if(null != screenName_NL && screenName_NL.getLength() > 0) {
                                    itemList_screenName = screenName_NL.item(0).getTextContent();
                                }
                                
                                // The package and display name come from this selected entry
                                // itself, not from the matching AllList entry.
                                temp[j] = new SettingsItemAppsClockListItem(itemList_ID,
                                                                            itemList_location,
                                                                            itemList_packageName,
                                                                            itemList_displayName,
                                                                            itemList_screen,
                                                                            itemList_screenName);
                                // Registered by location. addComplication decides what happens to
                                // a repeated location.
                                mSettingsClockPreviewInfo.addComplication(itemList_location, itemList_ID);
                            }

                            // With n selected entries, the first n-1 become copies of this item,
                            // each carrying one entry and the subtitle, and they are added before
                            // the original. For n = 3 the list gets copy(entry 0), copy(entry 1),
                            // and then the original with entry 2. Result parsing depends on this
                            // run of consecutive entries sharing one id.
                            SettingsItemInfo[] temp2 = new SettingsItemInfo[selectedItemCount-1];
                            for(int i1 = 0; i1 < temp2.length; i1++) {
                                temp2[i1] = new SettingsItemInfo(settingsItemInfo);
                                temp2[i1].setAppsClockListItem(temp[i1]);
                                temp2[i1].setSubTitle(subTitle);
                                mSettingsItemInfoList.add(temp2[i1]);
                            }
                            // The original item takes the last selected entry and is appended
                            // after its copies by the shared add below.
                            settingsItemInfo.setAppsClockListItem(temp[selectedItemCount-1]);

                            break;
                        }
                        case "layer_smallicon_text": {
                            mSettingsParser2.parseSettingsItem(settingsItemInfo, informationNode);
                            break;
                        }
                        case "layer_textlist": {
                            mSettingsParser2.parseSettingsItem(settingsItemInfo, informationNode);
                            break;
                        }

                        default:
                            break;
                    } // end of switch (settingType)
                	// Set after the switch, so this overrides any subtitle that the switch cases
                	// assigned.
                	settingsItemInfo.setSubTitle(subTitle);
                } // end of else (titleType.equals("title"))

                // Every Item adds its own entry here, after any listbox copies.
                mSettingsItemInfoList.add(settingsItemInfo);

            } // end for (int i = 0; i < informationNodeCount; i++)
        } catch (NullPointerException npe) {
            // A missing required element leads here. Items parsed before the failure stay in the
            // list, and the rest are skipped.
            npe.printStackTrace();

            // The toast call has its own try, so a failure while showing it cannot escape this
            // method.
            try {
                showErrorToast();
            } catch (Exception toastException) {
                WFLog.d(TAG, toastException.toString());
            }
        } catch (RuntimeException rte) {
            // This includes NumberFormatException from the numeric attributes. Like the other
            // catches, it only logs.
            rte.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        WFLog.i(TAG, "SettingsTagParsing_SettingsFile() - END");

    } // end of SettingsTagParsing_SettingsFile()
    
    /**
     * For each Item in the legacy result, finds the first setting entry with the same id and
     * applies the saved checked state, switch state, input text or listbox placements to it. If no
     * entry matches, findIndex keeps its value from the previous Item (0 at the start), so the
     * update goes to that entry. All exceptions are logged and stop the remaining Items.
     */
    private void ResultTagParsing_ResultFile() {
        WFLog.i(TAG, "ResultTagParsing_ResultFile() - START");
        String settingItem_id = null;
        int informationNodeCount = 0;
        // Declared outside the loop, so both a failed search and the listbox increments carry over
        // to the next Item.
        int findIndex = 0;
        
        try {
            // Every Item under the result root counts, wherever it is nested.
            NodeList MotherConditionInfo_NL = mResultRoot.getElementsByTagName("Item");
            informationNodeCount = MotherConditionInfo_NL.getLength();

            for (int i = 0; i < informationNodeCount; i++) {
                Element informationNode = ((Element)MotherConditionInfo_NL.item(i));
                settingItem_id = informationNode.getAttribute("id");
                WFLog.d(TAG, "ResultTagParsing_ResultFile() - settingItem_id : " + settingItem_id);
                int size = mSettingsItemInfoList.size();

                // A linear search for the first match. For listbox copies that share one id, this
                // is the first copy.
                for (int j = 0; j < size; j++) {
                    String id  = mSettingsItemInfoList.get(j).getID();
                    WFLog.d(TAG,
                            "ResultTagParsing_ResultFile() - mSettingsItemInfoList.get(" + j + ").getID() : " + id);
                    // Item ids are compared with equals, so an entry with a null id would throw
                    // here.
                    if (id.equals(settingItem_id)) {
                        findIndex = j;
                        break;
                    }
                }

                WFLog.i(TAG,
                        "ResultTagParsing_ResultFile() - findIndex : " + findIndex);

                // The types come from the result file, not from the matched entry, so they must
                // agree with the entry's real type.
                String titleType = informationNode.getAttribute("title_type");
                String settingType = informationNode.getAttribute("setting_type");

                // Title items only apply a checkbox or switch value. Other types are ignored here.
                if (titleType.equals("title")) {
                    switch (settingType) {
                        case "checkbox": {
                            Element mCheckBox = ((Element)informationNode.getElementsByTagName("CheckBox").item(0));
                            String checked = mCheckBox.getAttribute("checked");
                            // Assumes the matched entry has a CheckBox; an entry without one
                            // throws.
                            mSettingsItemInfoList.get(findIndex).getCheckBox().setChecked(checked);
                            break;
                        }
                        case "switch": {
                            Element mSwitchButton = ((Element) informationNode.getElementsByTagName("SwitchButton").item(0));
                            String switchChecked = mSwitchButton.getAttribute("switch_checked");
                            SettingsItemInfo settingsItemInfo = mSettingsItemInfoList.get(findIndex);

                            // The switch object is null-checked here, but the show-date flag below
                            // is set in either case.
                            if(settingsItemInfo.getSwitchBtn() != null) {
                                settingsItemInfo.getSwitchBtn().setSwitchChecked(switchChecked);
                            }

                            // Only "yes" shows the date.
                            mSettingsClockPreviewInfo.setShownState_ShowDate("yes".equals(switchChecked));
                            break;
                        }
                        default:
                            break;
                    }

                } else {
                    switch (settingType) {
                        case "checkbox": {
                            Element mCheckBox_Element = ((Element)informationNode.getElementsByTagName("CheckBox").item(0));
                            String checkBoxChecked = mCheckBox_Element.getAttribute("checked");
                            // Only a change in the checked state flips the subtitle. If the
                            // subtitle equals option 0, it becomes option 1; otherwise it becomes
                            // option 0. With options {"On", "Off"} and subtitle "On", the result
                            // is "Off".
                            if(false == mSettingsItemInfoList.get(findIndex).getCheckBox().getChecked().equals(checkBoxChecked)) {
                                mSettingsItemInfoList.get(findIndex).getCheckBox().setChecked(checkBoxChecked);
                                String[] item = mSettingsItemInfoList.get(findIndex).getCheckBox().getItem();
                                
                                String subTitle = mSettingsItemInfoList.get(findIndex).getSubTitle();
                                // With at least one option but only one in total, a subtitle equal
                                // to option 0 would need an option 1 that does not exist.
                                if(item.length > 0) {
                                    if(item[0].equals(subTitle)) {
                                        mSettingsItemInfoList.get(findIndex).setSubTitle(item[1]);
                                    } else {
                                        mSettingsItemInfoList.get(findIndex).setSubTitle(item[0]);
                                    }
                                }
                            }
                            break;
                        }
                        case "switch": {
                            Element mSwitchButton = ((Element) informationNode.getElementsByTagName("SwitchButton").item(0));
                            String switchChecked = mSwitchButton.getAttribute("switch_checked");
                            SettingsItemInfo itemInfo = mSettingsItemInfoList.get(findIndex);

                            // Same toggle rule as the checkbox, using the SwitchItem texts stored
                            // at settings time.
                            if (false == itemInfo.getSwitchBtn().getSwitchChecked().equals(switchChecked)) {
                                itemInfo.getSwitchBtn().setSwitchChecked(switchChecked);

                                String[] item = itemInfo.getSwitchBtn().getItem();
                                String subtitle = itemInfo.getSubTitle();

                                if (item.length > 0) {
                                    if (item[0].equals(subtitle)) {
                                        itemInfo.setSubTitle(item[1]);
                                    } else {
                                        itemInfo.setSubTitle(item[0]);
                                    }
                                }
                            }

                            // The show-date flag is set whether or not the state changed.
                            if (switchChecked.equals("yes")) {
                                mSettingsClockPreviewInfo.setShownState_ShowDate(true);
                            } else {
                                mSettingsClockPreviewInfo.setShownState_ShowDate(false);
                            }
                            break;
                        }
                        // The saved input text replaces the subtitle of the matched entry.
                        case "inputbox": {
                            Element mSubTitle = ((Element) informationNode.getElementsByTagName("SubTitle").item(0));
                            String subTitle = mSubTitle.getTextContent();
                            // The first SubTitle child of the result Item is required.
                            mSettingsItemInfoList.get(findIndex).setSubTitle(subTitle);
                            break;
                        }
                        case "listbox": {
                            // Names are looked up in the first AllList of the settings file, not
                            // in the result file.
                            Element allListElement = (Element) mSettingRoot.getElementsByTagName("AllList").item(0);
                            String tagName = allListElement.getAttribute("list_type");
                            NodeList AllList_NL = allListElement.getElementsByTagName(tagName);
                            int itemCount = AllList_NL.getLength();

                            // Cleared so that the preview complications match the saved placements
                            // exactly.
                            mSettingsClockPreviewInfo.clearComplicationList();
                            
                            // The k-th DisplayInformation is applied to the entry k places after
                            // the first match. These are the consecutive copies built when the
                            // settings listbox was parsed.
                            NodeList mDisplayInformation_NL = informationNode.getElementsByTagName("DisplayInformation");
                            int displayInformationItemLength = mDisplayInformation_NL.getLength();

                            // Each placement updates one list item's id, package, name and
                            // location, and registers the complication at that location.
                            for (int i1 = 0; i1 < displayInformationItemLength; i1++) {
                                Element resultElement = ((Element)mDisplayInformation_NL.item(i1));
                                String itemId = resultElement.getAttribute("id");
                                String itemLocation = resultElement.getAttribute("location");
                                WFLog.i(TAG,
                                        "resultElement - id : " + itemId + " / location : " + itemLocation);
                                
                                // Stays null when no AllList entry has this id. The item's display
                                // name and subtitle are then set to null.
                                String itemDisplayName = null;
                                Element matchElement = null;
                                Element subTitle = null;
                                
                                // the package name of the last visited item is kept when no id matches
                                for(int i2 = 0 ; i2 < itemCount; i2++) {
                                    // The package name comes from the last entry visited, so with
                                    // no match it is the last AllList entry's package.
                                    Element itemElement = (Element) AllList_NL.item(i2);
                                    String itemAttributeId = itemElement.getAttribute("id");
                                    subTitle = (Element) itemElement.getElementsByTagName("DisplayName").item(0);
                                    matchElement = (Element) itemElement.getElementsByTagName("PackageName").item(0);
                                    // The first AllList entry with an equal id wins, and the loop
                                    // stops there.
                                    if (itemAttributeId.equals(itemId)) {
                                        itemDisplayName = subTitle.getTextContent();
                                        break;
                                    }
                                }
                                
                                WFLog.i(TAG, "ResultTagParsing_ResultFile: load settingsItemApplsClockListItem  - findIndex : "
                                        + findIndex + " / size : " + mSettingsItemInfoList.size());
                                // More DisplayInformation entries than consecutive copies push
                                // findIndex past the end of the list, and get throws
                                // IndexOutOfBoundsException.
                                SettingsItemAppsClockListItem settingsItemApplsClockListItem = mSettingsItemInfoList
                                        .get(findIndex).getAppsClockListItem();

                                // Entries without a list item are only logged, but their subtitle
                                // and the complication are still updated.
                                if (settingsItemApplsClockListItem != null) {
                                    settingsItemApplsClockListItem.setID(itemId);
                                    if(matchElement != null) {
                                        settingsItemApplsClockListItem.setPackageName(matchElement.getTextContent());
                                    }
                                    settingsItemApplsClockListItem.setDisplayName(itemDisplayName);
                                    settingsItemApplsClockListItem.setLocation(itemLocation);
                                } else {
                                    WFLog.e(TAG, "settingsItemAppsClockListItem is null!!!");
                                }
                                // The subtitle shows the matched display name, or null when
                                // nothing matched.
                                mSettingsItemInfoList.get(findIndex).setSubTitle(itemDisplayName);
                                // The complication is registered by location, in the order of the
                                // DisplayInformation elements.
                                mSettingsClockPreviewInfo.addComplication(itemLocation, itemId);

                                WFLog.i(TAG, "displayInformation Tag parse success");
                                // The increment survives the loop, so a following Item with no
                                // match applies to the entry after this listbox run.
                                findIndex++;
                            } // end for(int i1 = 0; ...
                            break;
                        } // end case "listbox":
                        default:
                            break;
                    }
                }
            } // end for (int i = 0; i < informationNodeCount; i++)

        } catch (RuntimeException rte) {
            // Any failure, such as a missing CheckBox or an index past the end, stops all
            // remaining Items but keeps the ones already applied.
            rte.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        WFLog.i(TAG, "ResultTagParsing_ResultFile() - END");
    }
    
    /**
     * Builds a new Application document with the app type, package name and display name. Its body
     * comes from SettingsParser2 when the stored preview version matches, and from
     * makeOldResultXml otherwise. The document is then serialized as indented UTF-8 to the result
     * path, replacing any earlier file. Parser, transformer and file-not-found errors are logged
     * and leave the file unwritten. Other exceptions, such as a NullPointerException from the
     * models, are passed on to the caller.
     */
    public void makeResultXML() throws Exception {
        WFLog.i(TAG, "makeResultXML()");
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder;
        Document document;
        String appPackageName;
        String appDisplayName;
        String selectedClockType;

        FileOutputStream fos = null;

        try {
            // A new empty document is made on every call, so nothing from an earlier result
            // carries over.
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            document = documentBuilder.newDocument();

            // These values come from the last settings parse, so parseXML must have run before
            // this.
            appPackageName = mSettingsAppInfo.getPackageName();
            appDisplayName = mSettingsAppInfo.getDisplayName();
            selectedClockType = mSettingsClockPreviewInfo.getSelectedClockType();

            // The root element is named Application and gets the type attribute stored from the
            // settings root.
            Element profile = document.createElement("Application");
            document.appendChild(profile);
            profile.setAttribute("type", mSettingsAppInfo.getType());

            Element packageName = document.createElement("PackageName");
            packageName.setTextContent(appPackageName);
            profile.appendChild(packageName);

            Element displayName = document.createElement("DisplayName");
            displayName.setTextContent(appDisplayName);
            profile.appendChild(displayName);

            // The version used here is the one kept by preview parsing. The legacy path clears it,
            // so legacy faces go to makeOldResultXml.
            if (SettingsParser2.matchVersion(mSettingsClockPreviewInfo.getPreviewVersion())) {
                mSettingsParser2.makeResultFile(mSettingsItemInfoList, document, profile);
            } else {
                makeOldResultXml(document, profile, selectedClockType);
            }
            // The transformer writes the whole document, with encoding and indentation set just
            // below.
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            // The result file is always written as indented UTF-8.
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(document);

            // The path is the one parseXML derived from the settings name.
            File resultFile = new File(mResultXmlFileFullPath);
            // Opening the stream truncates an existing result file before the transform writes the
            // new content.
            fos = new FileOutputStream(resultFile);
            StreamResult result = new StreamResult(fos);
            transformer.transform(source, result);
            WFLog.d(TAG, "File saved!");
        } catch (ParserConfigurationException pce) {
            // In these cases the old file may already have been truncated or left as it was.
            // Either way, the caller sees no exception.
            pce.printStackTrace();
        } catch (TransformerException tfe) {
            tfe.printStackTrace();
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } finally {
            // The finally block closes the stream even when the transform fails.
            if(fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the legacy body: a Preview element with the clock type, a Backgrounds element,
     * per-type background color or hand group, the special complication, the dual clock, and then
     * one Result Item per setting. Some setting types also write preview elements: ShowDate or
     * TickSound, Complication, Background, Dial, ClockHands, Font, and color elements. These are
     * what PreviewTagParsing_ResultFile and ResultTagParsing_ResultFile read back.
     */
    private void makeOldResultXml(Document document, Element profile, String selectedClockType) {
        // Preview and Result are both children of the Application root. Setting items add elements
        // to both.
        Element previewProfile = document.createElement("Preview");
        profile.appendChild(previewProfile);
        Element clockType = document.createElement("ClockType");
        clockType.setTextContent(selectedClockType);
        previewProfile.appendChild(clockType);
        // Backgrounds is added before it is filled. Color, Background and GalleryImages children
        // are appended to it later.
        Element bg = document.createElement("Backgrounds");
        previewProfile.appendChild(bg);

        WFLog.d(TAG, "selectedClockType : " + selectedClockType);

        // -1 means the clock type is none of the six listed below, so neither extra element is
        // written.
        int switchResult = -1;
        // A Java string switch throws NullPointerException on null, so a selected clock type is
        // required.
        switch (selectedClockType) {
            case "com.samsung.watch-face-editor-digital-large":
                switchResult = 0;
                break;
            case "com.samsung.watchface-solis-u6":
                switchResult = 1;
                break;
            case "com.samsung.watchface-pop-u6":
                switchResult = 2;
                break;
            case "com.samsung.watch-face-editor-analog-luxury":
                switchResult = 3;
                break;
            case "com.samsung.watch-face-editor-simple-a":
                switchResult = 4;
                break;
            case "com.samsung.watch-face-editor-special":
                switchResult = 5;
                break;
        }

        // The first three listed types save the background color. The last three save the selected
        // hand group.
        switch (switchResult) {
            // For these three types, the background color goes into Backgrounds as a Color
            // element.
            case 0:
            case 1:
            case 2: {
                Element color = document.createElement("Color");
                color.setAttribute("r", mSettingsClockPreviewInfo.getBGInfo().getColor().getR());
                color.setAttribute("g", mSettingsClockPreviewInfo.getBGInfo().getColor().getG());
                color.setAttribute("b", mSettingsClockPreviewInfo.getBGInfo().getColor().getB());
                color.setAttribute("a", mSettingsClockPreviewInfo.getBGInfo().getColor().getA());
                bg.appendChild(color);
                break;
            }
            // For these three types, a ClockHands element is added under Preview.
            case 3:
            case 4:
            case 5: {
                Element selectedHands = document.createElement("ClockHands");
                selectedHands.setTextContent(mSettingsClockPreviewInfo.getClockHandsInfo()
                        .getSelectedGroup());
                previewProfile.appendChild(selectedHands);
                break;
            }
        }

        // For the first three types, a background color flag adds a second Color element to
        // Backgrounds.
        if(mSettingsClockPreviewInfo.getBGInfo().isBGColor()) {
            Element mbackgourdColor = document.createElement("Color");
            mbackgourdColor.setAttribute("r", mSettingsClockPreviewInfo.getBGInfo().getColor().getR());
            mbackgourdColor.setAttribute("g", mSettingsClockPreviewInfo.getBGInfo().getColor().getG());
            mbackgourdColor.setAttribute("b", mSettingsClockPreviewInfo.getBGInfo().getColor().getB());
            mbackgourdColor.setAttribute("a", mSettingsClockPreviewInfo.getBGInfo().getColor().getA());
            bg.appendChild(mbackgourdColor);
        }
        // A substring test, so any clock type containing the special type name gets a centered
        // Complication.
        if (selectedClockType.contains("com.samsung.watch-face-editor-special"))  {
            Element complication = document.createElement("Complication");
            // The selected background list must be non-empty. Only four known background files map
            // to calendar ids; any other background leaves the Complication text empty.
            if("Special/premium_01_bg_01.png".equalsIgnoreCase(mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0))) {
                complication.setTextContent("special_calendar_01"); }
            else if("Special/premium_01_bg_02.png".equalsIgnoreCase(mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0))) {
                complication.setTextContent("special_calendar_02"); }
            else if("Special/premium_02_bg_01.png".equalsIgnoreCase(mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0))) {
                complication.setTextContent("special_calendar_03"); }
            else if("Special/premium_02_bg_02.png".equalsIgnoreCase(mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0))) {
                complication.setTextContent("special_calendar_04"); }

            // The location is always "center", whatever background is selected.
            complication.setAttribute("location", "center");
            previewProfile.appendChild(complication);
        }
        // Written only when a DualClock value was read from the settings preview.
        if (mSettingsClockPreviewInfo.getDualClock() != null) {
            Element mDualClockElement = document.createElement("DualClock");
            mDualClockElement.setTextContent(mSettingsClockPreviewInfo.getDualClock());
            previewProfile.appendChild(mDualClockElement);
        }

        // Result holds one Item per setting, in list order, with listbox entries merged by id.
        Element selectedSettings = document.createElement("Result");
        profile.appendChild(selectedSettings);

        // Iterates the expanded item list, so listbox copies each get a pass.
        int itemSize = mSettingsItemInfoList.size();
        for(int i = 0; i < itemSize; i++) {
            SettingsItemInfo itemInfo = mSettingsItemInfoList.get(i);
            String settingType = mSettingsItemInfoList.get(i).getSettingType();
            // Sampler items are never written.
            if(true == settingType.equals("sampler")) {
                continue;
            }
            // Every Item gets its id, title type and setting type before any type-specific content
            // is added.
            Element settingsItem = document.createElement("Item");
            // A listbox Item is not appended yet: it may merge into an existing Item with the same
            // id further down.
            if(false == settingType.equals("listbox")) {
                selectedSettings.appendChild(settingsItem);
            }
            // These attributes are copied from the item exactly as the settings parse stored them.
            settingsItem.setAttribute("id", itemInfo.getID());
            settingsItem.setAttribute("title_type", itemInfo.getTitleType());
            settingsItem.setAttribute("setting_type", itemInfo.getSettingType());
            // Assumes a checkbox item has a CheckBox object. The id attribute is written only when
            // it is non-null.
            if(settingType.equals("checkbox")) {
                Element checkBoxItem = document.createElement("CheckBox");
                String id = itemInfo.getCheckBox().getId();
                String checked = itemInfo.getCheckBox().getChecked();
                // A null id is skipped, matching the settings parse, which sets the id only when
                // non-empty.
                if (id != null) {
                    checkBoxItem.setAttribute("id", id);
                }
                checkBoxItem.setAttribute("checked", checked);
                settingsItem.appendChild(checkBoxItem);
            }else if(settingType.equals("switch")) {
                Element switchBtnItem = document.createElement("SwitchButton");
                String id = itemInfo.getSwitchBtn().getId();
                String switchChecked = itemInfo.getSwitchBtn().getSwitchChecked();
                if(id != null) {
                    switchBtnItem.setAttribute("id", id);
                }
                switchBtnItem.setAttribute("switch_checked", switchChecked);
                settingsItem.appendChild(switchBtnItem);
                // Each switch adds one element under Preview: ShowDate for the item with id
                // "show_date", and TickSound for any other switch.
                Element mShowDate;
                // getID must be non-null for a switch item.
                if (itemInfo.getID().equals("show_date")) {
                    mShowDate = document.createElement("ShowDate");
                } else {
                    mShowDate = document.createElement("TickSound");
                }
                mShowDate.setTextContent(switchChecked);
                previewProfile.appendChild(mShowDate);
            }else if(settingType.equals("inputbox")) {
                // Only a non-empty subtitle is saved; otherwise the Item has no SubTitle child.
                String subTitle = itemInfo.getSubTitle();
                if (null != subTitle && subTitle.length() > 0) {
                    Element subtitle = document.createElement("SubTitle");
                    subtitle.setTextContent(itemInfo.getSubTitle());
                    settingsItem.appendChild(subtitle);
                }
            }else if(settingType.equals("listbox")) {
                // flag records whether an existing Item with this id was found to merge into.
                boolean flag = false;
                
                // Searches every Item already in the document, so the first listbox entry with an
                // id creates the Item and later entries with that id merge into it.
                NodeList elementlist = document.getElementsByTagName("Item");
                for (int i1 = 0; i1 < elementlist.getLength(); i1++) {
                    Element matchElement = ((Element)elementlist.item(i1));
                    // Example: three list entries with id "comp" give one Item holding three
                    // DisplayInformation children, in list order. That is the order in which
                    // result parsing reads them back.
                    if (settingsItem.getAttribute("id").equals(matchElement.getAttribute("id"))) {
                        settingsItem = matchElement;
                        flag = true;
                        break;
                    }
                }
                // An entry without a list item adds nothing, and its Item is never appended.
                SettingsItemAppsClockListItem settingsItemAppsClockListItem = itemInfo.getAppsClockListItem();
                if(null != settingsItemAppsClockListItem) {
                    Element result = document.createElement("DisplayInformation");
                    result.setAttribute("id", settingsItemAppsClockListItem.getID());
                    result.setAttribute("location", settingsItemAppsClockListItem.getLocation());
                    Element packageName = document.createElement("PackageName");
                    packageName.setTextContent(settingsItemAppsClockListItem.getPackageName());
                    WFLog.d(TAG, "settingsItemAppsClockListItem.getPackageName() : " +
                            settingsItemAppsClockListItem.getPackageName());
                    result.appendChild(packageName);
                    Element displayName = document.createElement("DisplayName");
                    displayName.setTextContent(settingsItemAppsClockListItem.getDisplayName());
                    WFLog.d(TAG, "settingsItemAppsClockListItem.getDisplayName() : " +
                            settingsItemAppsClockListItem.getDisplayName());
                    result.appendChild(displayName);
                    
                    // DisplayInformation holds the id, the location, and the package and display
                    // names of this entry.
                    settingsItem.appendChild(result);
                    // Appended only once, by the first entry with this id.
                    if(!flag) {
                        selectedSettings.appendChild(settingsItem);
                    }

                    // The Complication element's text is the entry id, and its location is an
                    // attribute. A shortcut adds a Shortcut/PkgId child, whose text the result
                    // parse later strips from the id.
                    Element complicationElement = document.createElement("Complication");
                    String id = settingsItemAppsClockListItem.getID();
                    String pkgName = settingsItemAppsClockListItem.getPackageName();
                    String location = settingsItemAppsClockListItem.getLocation();
                    complicationElement.setTextContent(id);
                    complicationElement.setAttribute("location", location);
                    previewProfile.appendChild(complicationElement);

                    // The shortcut class name comes from the preview complication at the same
                    // location. Without one, no Shortcut child is written.
                    Complication complication = mSettingsClockPreviewInfo.getCurrentComplication(location);
                    if (complication != null) {
                        // A null package name throws here when a complication exists at this
                        // location.
                        boolean isShortcut = pkgName.equals("com.samsung.shortcut");
                        if (isShortcut) {
                            Element shortcutElement = document.createElement("Shortcut");
                            Element pkgIdElement = document.createElement("PkgId");
                            pkgIdElement.setTextContent(complication.getShortcutAppClassName());
                            shortcutElement.appendChild(pkgIdElement);
                            complicationElement.appendChild(shortcutElement);
                        }
                    }
                }
            }else if(settingType.equals("background")) {
                // A background item writes the first selected background name. This needs a
                // non-empty selected list.
                Element backgroundElement = document.createElement("Background");
                // The first entry of the selected background list is used.
                String imageFileNmae = mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0);
                
                // With changeable names, the state postfix is removed and ".png" appended, so the
                // saved name is the base image name rather than a variant.
                if(mSettingsClockPreviewInfo.getBGInfo().isChangeableImageFileName()) {
                    imageFileNmae = ClockUtils.removeBackgroundPostFix(imageFileNmae) + ".png";
                }

                backgroundElement.setTextContent(imageFileNmae);
                bg.appendChild(backgroundElement);

                // The two photo clock types, or a background in the photo group, also save the
                // cropped gallery images.
                if(selectedClockType.equals("com.samsung.watch-face-editor-digital-my-photo")
                        || selectedClockType.equals("com.samsung.watch-face-editor-digital-photo")
                        || mSettingsClockPreviewInfo.getBGInfo().isPhotoGroup()){
                    WFLog.i(TAG, "selectedClockType.equals(WatchfacesConstant.CLOCK_PACKAGE_NAME_DIGITAL_MYPHOTO) " +
                            "||selectedClockType.equals(WatchfacesConstant.CLOCK_PACKAGE_NAME_DIGITAL_PHOTO) " +
                            "||mSettingsClockPreviewInfo.getBGInfo().isPhotoGroup()");

                    Element galleryImagesElement = document.createElement("GalleryImages");

                    // A null cropped list writes no GalleryImages element at all. An empty list
                    // writes an empty one.
                    ArrayList<String> croppedBGImfageList = mSettingsClockPreviewInfo.getBGInfo().getCroppedBGList();
                    if(null != croppedBGImfageList) {
                        for(String croppedImgList : croppedBGImfageList) {
                            Element gallertImageElement = document.createElement("GalleryImage");
                            gallertImageElement.setTextContent(croppedImgList);
                            galleryImagesElement.appendChild(gallertImageElement);
                        }
                        bg.appendChild(galleryImagesElement);
                    }
                }
            }else if(settingType.equals("clock_dial")) {
                // The Dial element is written only when dials info exists. Its Style is the
                // selected group, and one specific clock type also writes the selected dial's
                // color.
                Element dial = document.createElement("Dial");
                Element dialStyle = document.createElement("Style");
                Dials dialsInfo = mSettingsClockPreviewInfo.getDialsInfo();
                if(null != dialsInfo) {
                    dialStyle.setTextContent(dialsInfo.getSelectedGroup());
                    dial.appendChild(dialStyle);
                    // Only for this clock type is the color of the selected dial saved.
                    if (selectedClockType.equals("com.samsung.watch-face-editor-neo")) {
                        WFLog.i(TAG, "selectedClockType.equals(WatchfacesConstant.CLOCK_PACKAGE_NAME_NEO)");
                        Dial dialInfo = dialsInfo.getSelectedDial();
                        if (null != dialInfo) {
                            Element dialColor = document.createElement("Color");
                            dialColor.setAttribute("r", dialInfo.getColor().getR());
                            dialColor.setAttribute("g", dialInfo.getColor().getG());
                            dialColor.setAttribute("b", dialInfo.getColor().getB());
                            dialColor.setAttribute("a", dialInfo.getColor().getA());
                            dial.appendChild(dialColor);
                        }
                    }
                    previewProfile.appendChild(dial);
                }
            }else if(settingType.equals("clock_hand")) {
                // The hand group is written as the text of ClockHands, which
                // PreviewTagParsing_ResultFile reads back.
                Element clockHands = document.createElement("ClockHands");
                clockHands.setTextContent(mSettingsClockPreviewInfo.getClockHandsInfo().getSelectedGroup());
                previewProfile.appendChild(clockHands);
            }else if(settingType.equals("clock_font")) {
                // Font saves the selected style and the font color. The color element's text is
                // also set to the current color table value.
                Element font = document.createElement("Font");
                Element fontStyle = document.createElement("Style");
                fontStyle.setTextContent(mSettingsClockPreviewInfo.getFontInfo().getSelectedFontStyle());
                font.appendChild(fontStyle);
                Element fontColor = document.createElement("Color");
                fontColor.setAttribute("r",mSettingsClockPreviewInfo.getFontInfo().getColor().getR());
                fontColor.setAttribute("g",mSettingsClockPreviewInfo.getFontInfo().getColor().getG());
                fontColor.setAttribute("b",mSettingsClockPreviewInfo.getFontInfo().getColor().getB());
                fontColor.setAttribute("a",mSettingsClockPreviewInfo.getFontInfo().getColor().getA());
                
                // The text content is added only when a color table object exists.
                if(null != mSettingsClockPreviewInfo.getColorTable()) {
                    WFLog.d(TAG, "mSettingsClockPreviewInfo.getColor().getCurColorValue() : " + mSettingsClockPreviewInfo.getColorTable().getCurColorValue());
                    fontColor.setTextContent(mSettingsClockPreviewInfo.getColorTable().getCurColorValue());
                }
                
                font.appendChild(fontColor);
                previewProfile.appendChild(font);
            }else if(settingType.equals("clock_table_color")) {
                // The Color element always exists, but its attributes and text are set only when a
                // current table color is selected.
                Element fontColor = document.createElement("Color");
                // getColorTable is called without a null check in this branch.
                ColorItem curColor = mSettingsClockPreviewInfo.getColorTable().getCurColor();
                if (null != curColor) {
                    fontColor.setAttribute("r", curColor.getR());
                    fontColor.setAttribute("g", curColor.getG());
                    fontColor.setAttribute("b", curColor.getB());
                    fontColor.setAttribute("a", curColor.getA());
                    fontColor.setTextContent(mSettingsClockPreviewInfo.getColorTable().getCurColorValue());
                }
                // The table type read from the settings ColorTable decides which wrapper is
                // written.
                String tableType = mSettingsClockPreviewInfo.getColorTable().getType();
                // For "sec" and "sec_extra", the color and the matching hand image go into
                // ClockSecHandColor. Every other type writes FontColor.
                if("sec".equals(tableType)
                        || "sec_extra".equals(tableType)) {
                    WFLog.d(TAG, "clock table type is " + tableType);
                    Element secHandColorElement = document.createElement("ClockSecHandColor");

                    Element imageFileName = document.createElement("ImageFileName");
                    // Example: selected table 2 with type "sec" looks up the image stored for
                    // ClockHandInfo type "sec" and ImageFileName id "2".
                    int curId = mSettingsClockPreviewInfo.getColorTable().getSelectedColorTableId();
                    // The id is converted to a string, because the image files were stored under
                    // the id attribute text.
                    String fileName = mSettingsClockPreviewInfo.getClockHandsInfo().getClockHandImageFiles(tableType, String.valueOf(curId));
                    imageFileName.setTextContent(fileName);

                    secHandColorElement.appendChild(fontColor);
                    secHandColorElement.appendChild(imageFileName);
                    previewProfile.appendChild(secHandColorElement);
                } else {
                    // PreviewTagParsing_ResultFile reads this FontColor back and can use it to
                    // restore the hand group.
                    Element fontColorElement = document.createElement("FontColor");
                    fontColorElement.appendChild(fontColor);
                    previewProfile.appendChild(fontColorElement);
                }
            }
        }
    }
    
    /**
     * The result file is written first, and then its name is sent for an install. If writing
     * fails, the send still runs and reports whatever file is on disk.
     */
    public void sendSettingResultInfoForInstall(String contentId) {
        WFLog.i(TAG, "sendSettingResultInfoForInstall()");
        // makeResultXML declares Exception, so this catch also covers the runtime errors it passes
        // on.
        try {
            makeResultXML();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the catch, so it is reached even when writing failed.
        sendSettingResultForInstall(contentId);
    }
    
    /**
     * Same as the install variant, but it sends through the modify call.
     */
    public void sendSettingResultInfoForModify(String contentId) {
        WFLog.i(TAG, "sendSettingResultInfoForModify()");
        try {
            makeResultXML();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendSettingResultForModify(contentId);
    }
    
    /**
     * Sends only when the result file exists, passing the device id, content id, package name,
     * display name and result file name. The first numeric argument is 1303 here and 1304 in the
     * modify variant.
     */
    public void sendSettingResultForInstall(String contentId) {
        WFLog.i(TAG, "sendSettingResultForInstall()");
        File resultFile = new File(mResultXmlFileFullPath);
        // The check covers only existence, so a file left from an earlier write is reported just
        // the same.
        if (resultFile.exists()) {
            WFLog.d(TAG, "sendSettingResultForInstall() - getPath : " + resultFile.getPath() + ", length : " + resultFile.length());
            HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
            WFLog.d(TAG, "sendSettingResultForInstall() - packageName : " + mSettingsAppInfo.getPackageName() + ", label : "
                    + mSettingsAppInfo.getDisplayName() + ", mResultFileName : " + mResultFileName);
            // The result file is identified by name only. The receiver resolves its location.
            hostManagerInterface.sendSettingResultJSONDataFromAppForInstall(mDeviceId, 
                    1303, contentId, mSettingsAppInfo.getPackageName(),
                    mSettingsAppInfo.getDisplayName(), mResultFileName);
        }
    }
    
    /**
     * Same existence check and arguments as the install variant, but with the modify call.
     */
    public void sendSettingResultForModify(String contentId) {
        WFLog.i(TAG, "sendSettingResultForModify()");
        File resultFile = new File(mResultXmlFileFullPath);
        if (resultFile.exists()) {
            WFLog.d(TAG, "sendSettingResultForModify() - getPath : " + resultFile.getPath() + ", length : " + resultFile.length());
            HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
            WFLog.d(TAG, "packageName : " + mSettingsAppInfo.getPackageName() + ", displayName : " +  
                    mSettingsAppInfo.getDisplayName() + ", mResultFileName : " + mResultFileName);
            // The only differences from the install call are the method and the number passed.
            hostManagerInterface.sendSettingResultJSONDataFromAppForModify(mDeviceId, 
                    1304, contentId, mSettingsAppInfo.getPackageName(), 
                    mSettingsAppInfo.getDisplayName(), mResultFileName);
        }
    }
    
    /**
     * The toast appears only when SharedCommonUtils reports a debuggable build. It uses the
     * context stored by parseXML.
     */
    private void showErrorToast() {
        WFLog.i(TAG, "showErrorToast()");
        // In non-debuggable builds, nothing beyond the log line is shown.
        if(SharedCommonUtils.DEBUGGABLE()) {
            Toast.makeText(mContext, R.string.error_occurred, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Looks up a string resource named by the given text in this app's package. When getIdentifier
     * returns 0, meaning there is no such resource, the text is returned unchanged. For example, a
     * resource name such as "clock_name" gives its localized text, while "My Clock" is returned as
     * is.
     */
    public String getStringResourceByName(String stringDisplayName) {
        String packageName = mContext.getPackageName();
        // Uses mContext, so it needs a prior parseXML with a non-null context.
        int resId = mContext.getResources().getIdentifier(stringDisplayName, "string", packageName);
        
        // A resource id of 0 means no resource has that name.
        if (0 != resId) {
            stringDisplayName = mContext.getString(resId);
        }
        return stringDisplayName;
    }
    
    /**
     * Returns the object made by the last parseXML, not a copy, so callers see later changes to
     * it.
     */
    public SettingsAppInfo getSettingsAppInfo() {
        return mSettingsAppInfo;
    }
    
    /**
     * This single object lives as long as the parser and is shared with SettingsParser2.
     */
    public SettingsClockPreviewInfo getSettingsClockPreviewInfo() {
        return mSettingsClockPreviewInfo;
    }
    
    /**
     * Returns the live list. A later parse clears this same object before creating a new one.
     */
    public ArrayList<SettingsItemInfo> getSettingsItemInfoList() {
        return mSettingsItemInfoList;
    }
    
    /**
     * String.split treats "_settings.xml" as a regular expression, so the "." matches any
     * character. The part before the first match gets "_result.xml" appended. For example,
     * "face_settings.xml" gives "face_result.xml", while a name without that suffix, such as
     * "face.xml", gives "face.xml_result.xml".
     */
    public String getResultXMLFileName(String clockSettingsFileName) {
        WFLog.i(TAG, "getResultXMLFileName() - settingFileName : " + clockSettingsFileName);
        // For a name made of only "_settings.xml", the split yields an empty array, and index 0
        // throws.
        String clockSettingsFileNameSplit[] = clockSettingsFileName.split("_settings.xml");
        String resultXMLFileName = clockSettingsFileNameSplit[0] + "_result.xml";
        WFLog.i(TAG, "getResultXMLFileName() - resultXMLFileName : " + resultXMLFileName);
        
        return resultXMLFileName;
    }

    /**
     * Same split rule as getResultXMLFileName, but with the suffix "_result_user_sampler.xml".
     */
    private String getUserSamplerResultXMLFileName(String clockSettingsFileName) {
        WFLog.i(TAG, "getUserSamplerResultXMLFileName() - settingFileName : " + clockSettingsFileName);
        String clockSettingsFileNameSplit[] = clockSettingsFileName.split("_settings.xml");
        String userSamplerResultXMLFileName = clockSettingsFileNameSplit[0] + "_result_user_sampler.xml";
        WFLog.i(TAG, "getUserSamplerResultXMLFileName() - UserSamplerresultXMLFileName : " + userSamplerResultXMLFileName);

        return userSamplerResultXMLFileName;
    }
    
    /**
     * Reads the first Sampler element. When it has Preview children, sampler support is turned on
     * and each child's preview attribute is collected. The length, flag and path list are reset
     * first, so a file without a Sampler ends with no sampler support.
     */
    private void SamplerTagParsing_SettingsFile() {
        WFLog.i(TAG, "SamplerTagParsing_SettingsFile() - START");
        // The reset happens before the Sampler lookup, so the early returns below leave the
        // cleared values.
        mSamplerLength = 0;
        mIsSupportSampler = false;
        mSamplerPreviewImagePath = null;

        // Only the first Sampler element anywhere under the root is used.
        Element samplerChild = (Element)mSettingRoot.getElementsByTagName("Sampler").item(0);
        if (null == samplerChild) {
            WFLog.e(TAG, "No <Sampler> tag in settings.xml!!!");
            return;
        }
        
        // This includes Preview elements at any depth under Sampler.
        samplerPreviewNL = samplerChild.getElementsByTagName("Preview");
        if (null != samplerPreviewNL) {
            mSamplerLength = samplerPreviewNL.getLength();
            WFLog.i(TAG, "mSamplerLength : " + mSamplerLength);

            // A Sampler with no Preview children counts as no sampler support, and the path list
            // stays null.
            if(0 == mSamplerLength) {
                WFLog.e(TAG, "No child tag in <Sampler> of settings.xml!!!");
                mIsSupportSampler = false;
                return;
            } else {
                mIsSupportSampler = true;
                mSamplerPreviewImagePath = new ArrayList<String>();
                for(int i = 0; i < mSamplerLength; i++) {
                    // An absent preview attribute adds an empty string, which keeps the paths
                    // aligned with samplerPreviewNL.
                    Element samplerImageInfo = ((Element) samplerPreviewNL.item(i));
                    String samplerImagePath = samplerImageInfo.getAttribute("preview");
                    mSamplerPreviewImagePath.add(samplerImagePath);
                }
            }
        }
        
        WFLog.i(TAG, "SamplerTagParsing_SettingsFile() - END");
    }

    /**
     * Reflects only the last SamplerTagParsing_SettingsFile call.
     */
    public boolean isSupportSampler() {
        WFLog.i(TAG, "isSupportSampler() : " + mIsSupportSampler);
        return mIsSupportSampler;
    }

    public int getSamplerLength() {
        WFLog.i(TAG, "getSamplerLength() : " + mSamplerLength);
        return mSamplerLength;
    }
    
    public ArrayList<String> getSamplerPreviewImagePath() {
        return mSamplerPreviewImagePath;
    }
    
    /**
     * True only after a settings parse that found at least one Item.
     */
    public boolean isStyleable() {
        WFLog.d(TAG, "isStyleable() - mIsStyleable : " + mIsStyleable);
        return mIsStyleable;
    }
    
    /**
     * When the background allows changing the hands, the selected hand group becomes the group
     * that findClockHandGroupById returns for the selected background's hand id. Otherwise the
     * group is left as it is.
     */
    public void checkChangeableClockHand() {
        // The flag comes from the changeable_clock_hand attribute of the settings Background
        // element.
        if (mSettingsClockPreviewInfo.getBGInfo().isChangeableClockHand()) {
            ClockHands clockHands = mSettingsClockPreviewInfo.getClockHandsInfo();
            // The hand id comes from the per-background ids collected while parsing, so the
            // selected background must already be set when this runs.
            clockHands.setSelectedGroup(clockHands.findClockHandGroupById(mSettingsClockPreviewInfo.getBGInfo().getSelectedClockHandId()));
        }
    }
    
    /**
     * Replaces the whole selected background list with a single entry, the given image URI.
     */
    public void setSamplerBGInfo(String imageUri) {
        ArrayList<String> selectedBGList = new ArrayList<String>();
        selectedBGList.add(imageUri);
        mSettingsClockPreviewInfo.getBGInfo().setSelectedBGList(selectedBGList);
    }

    /**
     * Counts the GalleryImage elements saved in the result file of the setup that
     * ClockUtils.getMyPhotoClockSetup returns. It reads only from disk and does not change this
     * parser's state. Returns 0 when there is no setup, no file, an empty file, no GalleryImages
     * element, or a caught parse or I/O error.
     */
    public static int getGalleryImageCount(Context context) {
        // Uses the context passed in, not the stored one, so this works before any parseXML.
        ClocksSetup clocksSetup = ClockUtils.getMyPhotoClockSetup(context);
        if (clocksSetup != null) {
            // getResultXMLFileName uses no instance state, so going through the shared instance
            // does not depend on an earlier parse.
            String resultFileName = SettingsParser.getInstance().getResultXMLFileName(clocksSetup.getSettingFileName());
            String mResultXmlFileFullPath =  ClockUtils.getGMDeviceFolderFullPath(context) + resultFileName;
            File resultFile = new File(mResultXmlFileFullPath);
            InputStream is_result = null;
            try {
                DocumentBuilderFactory documentBuilderFactory =
                        DocumentBuilderFactory.newInstance();
                DocumentBuilder documentBuilder =
                        documentBuilderFactory.newDocumentBuilder();
                Document resultXML_Doc;

                // A missing or empty file falls through to the final return of 0.
                if (resultFile.exists()) {
                    WFLog.d(TAG, "Result file is existed.");
                    if (resultFile.length() > 0) {
                        is_result = new BufferedInputStream(
                                new FileInputStream(resultFile));
                        resultXML_Doc = documentBuilder.parse(is_result, null);

                        if (resultXML_Doc != null) {
                            Element root = resultXML_Doc.getDocumentElement();
                            // Expects a Backgrounds element in the result file, because the next
                            // line uses it without a null check.
                            Element background = (Element) root.getElementsByTagName("Backgrounds").item(0);
                            // Only the first GalleryImages inside Backgrounds is used.
                            background = (Element) background.getElementsByTagName("GalleryImages").item(0);
                            if(null != background) {
                                NodeList galleryImage = background.getElementsByTagName("GalleryImage");
                                if(null != galleryImage) {
                                    int count = galleryImage.getLength();
                                    // Returns straight from the try, and the finally block still
                                    // closes the stream.
                                    return count;
                                }
                            } else {
                                WFLog.e(TAG, "Exit parseXML() : resultXML_Doc is null!");
                            }
                        } else {
                            WFLog.e(TAG, "Exit parseXML() : resultFile size is 0!");
                        }
                    } else {
                        WFLog.d(TAG, "Result file is not existed.");
                    }
                }
            } catch (ParserConfigurationException pce) {
                pce.printStackTrace();
            } catch (FileNotFoundException fnfe) {
                fnfe.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (SAXException se) {
                se.printStackTrace();
            } finally {
                if (is_result != null) {
                    try {
                        is_result.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }
        // Covers every path that did not find a GalleryImages list.
        return 0;
    }
}
