package com.samsung.android.hostmanager.setting.parser;

import com.samsung.android.hostmanager.aidl.Accessibility;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.AppsSetting;
import com.samsung.android.hostmanager.aidl.AvailableTTS;
import com.samsung.android.hostmanager.aidl.DisplaySetting;
import com.samsung.android.hostmanager.aidl.DoublePressItem;
import com.samsung.android.hostmanager.aidl.DownloadableTTS;
import com.samsung.android.hostmanager.aidl.HandWriting;
import com.samsung.android.hostmanager.aidl.InputLanguages;
import com.samsung.android.hostmanager.aidl.Keyboard;
import com.samsung.android.hostmanager.aidl.KeyboardList;
import com.samsung.android.hostmanager.aidl.KeytapSound;
import com.samsung.android.hostmanager.aidl.QuickSettingItem;
import com.samsung.android.hostmanager.aidl.RingTone;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.hostmanager.aidl.TTSSettings;
import com.samsung.android.hostmanager.aidl.WatchfaceSetting;
import com.samsung.android.hostmanager.pm.log.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads the setting files the watch sends (sound_setting.xml, display_setting.xml, ...) into the
 * objects handed to the phone's screens. The files are those SettingManager updates: one group
 * element per setting, each value the text of a child element named after the setting
 * (e.g. soundSetting/longVibration), lists as a child with an "index" attribute (the selected
 * entry) and one child element per entry. A missing file or one that fails to parse gives null;
 * a missing value gives null (int values -1).
 */
public class SettingParser {
    private static final String TAG = SettingParser.class.getSimpleName();

    private static class InstanceHolder {
        private static final SettingParser INSTANCE = new SettingParser();
    }

    public static SettingParser getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SettingParser() {
    }

    public SoundSetting getSoundSetting(String fileName) {
        Element root = parse(fileName);
        if (root == null) {
            return null;
        }
        Element ringtones = child(root, "ringtoneList");
        ArrayList<RingTone> ringtoneList = new ArrayList<RingTone>();
        for (Element e : children(ringtones)) {
            ringtoneList.add(new RingTone(e.getTextContent().trim(), e.getAttribute("userTone")));
        }
        Element vibration = child(root, "vibrationIntensity");
        return new SoundSetting(text(root, "soundMode"), text(root, "vibrateWithSound"), text(root, "ringtone"),
                text(root, "accessibility"), text(root, "media"), text(root, "notification"), text(root, "system"),
                text(root, "bixbyVoice"), index(vibration), entries(vibration), text(root, "longVibration"),
                index(ringtones), text(root, "highlightOnly"), ringtoneList, text(root, "ringtoneVibration"),
                text(root, "notificationSound"), text(root, "notificationVibration"), text(root, "touchSound"));
    }

    public DisplaySetting getDisplaySetting(String fileName) {
        Element root = parse(fileName);
        if (root == null) {
            return null;
        }
        Element timeout = child(root, "screenTimeout");
        return new DisplaySetting(text(root, "brightness"), text(root, "outdoorMode"), text(root, "autoLowBrightness"),
                index(timeout), entries(timeout), text(root, "showLastApp"), text(root, "backgroundStyle"));
    }

    public AdvancedFeatures getAdvancedFeatures(String fileName) {
        Element root = parse(fileName);
        if (root == null) {
            return null;
        }
        Element doublePress = child(root, "doublePress");
        ArrayList<DoublePressItem> doublePressList = new ArrayList<DoublePressItem>();
        for (Element e : children(doublePress)) {
            doublePressList.add(new DoublePressItem(e.getTextContent().trim(), Boolean.parseBoolean(e.getAttribute("enabled"))));
        }
        Element turnOnNow = child(root, "dndTurnOnNow");
        Element scheduled = child(root, "dndScheduled");
        Element theater = child(root, "theaterMode");
        return new AdvancedFeatures(index(doublePress), doublePressList, text(root, "wakeupGesture"),
                text(root, "touchWakeUp"), text(root, "bezelWakeUp"), text(root, "waterLockMode"),
                text(root, "touchSensitivity"), text(turnOnNow, "enabled"), text(turnOnNow, "endTime"),
                text(turnOnNow, "endTimeDisplay"), text(scheduled, "enabled"), text(scheduled, "day"),
                text(scheduled, "startTime"), text(scheduled, "endTime"), text(theater, "endTime"), index(theater),
                text(theater, "enabled"), text(root, "goodNightMode"), text(root, "screenCapture"),
                text(root, "lastModified"), text(root, "touchBezel"));
    }

    public SamsungKeyboard getSamsungKeyboard(String fileName) {
        Element root = parse(fileName);
        if (root == null) {
            return null;
        }
        Element list = child(root, "keyboardList");
        ArrayList<Keyboard> keyboards = new ArrayList<Keyboard>();
        for (Element e : children(list)) {
            keyboards.add(keyboard(e));
        }
        ArrayList<Keyboard> downloaded = new ArrayList<Keyboard>();
        for (Element e : children(child(root, "downloadedLanguages"))) {
            downloaded.add(keyboard(e));
        }
        ArrayList<InputLanguages> inputLanguages = new ArrayList<InputLanguages>();
        for (Element e : children(child(root, "inputLanguages"))) {
            inputLanguages.add(new InputLanguages(e.getTextContent().trim(), e.getAttribute("type")));
        }
        Element handWriting = child(root, "handWriting");
        Element keytapSound = child(root, "keytapSound");
        return new SamsungKeyboard(
                new KeyboardList(list != null && Boolean.parseBoolean(list.getAttribute("keyboardMenu")), keyboards),
                downloaded, inputLanguages,
                handWriting == null ? null : new HandWriting(handWriting.getAttribute("sub-label"),
                        Boolean.parseBoolean(handWriting.getTextContent().trim()),
                        Boolean.parseBoolean(handWriting.getAttribute("enabled"))),
                keytapSound == null ? null : new KeytapSound(Boolean.parseBoolean(keytapSound.getAttribute("enabled")),
                        Boolean.parseBoolean(keytapSound.getAttribute("showMenu"))),
                bool(root, "predictiveText"), bool(root, "autoSpacing"), bool(root, "autoCapital"),
                bool(root, "autoPunctuate"), bool(root, "keytapVibration"));
    }

    public Accessibility getAccessibility(String fileName) {
        Element root = parse(fileName);
        if (root == null) {
            return null;
        }
        Element interval = child(root, "notificationReminderInterval");
        return new Accessibility(text(root, "darkScreen"), text(root, "greyscale"), text(root, "monoAudio"),
                text(root, "muteAllSounds"), text(root, "negativeColors"), text(root, "notificationReminderEnabled"),
                index(interval), entries(interval), text(root, "notificationReminderVibrate"), text(root, "usageHints"),
                text(root, "vibrationWatch"), text(root, "voiceAssistant"), text(root, "zoom"));
    }

    /**
     * One item per quick-setting entry of the file, from its name, listIcon and added elements.
     */
    public List<QuickSettingItem> getQuickSetting(String fileName) {
        Element root = parse(fileName);
        if (root == null) {
            return null;
        }
        List<QuickSettingItem> items = new ArrayList<QuickSettingItem>();
        for (Element e : children(root)) {
            items.add(new QuickSettingItem(text(e, "name"), text(e, "listIcon"), bool(e, "added")));
        }
        return items;
    }

    /**
     * The "type" attribute of the quick-setting root (e.g. "2x3"), null when the file has none.
     */
    public String getQuickSettingType(String fileName) {
        Element root = parse(fileName);
        if (root == null || !root.hasAttribute("type")) {
            return null;
        }
        return root.getAttribute("type");
    }

    public TTSSettings getTTSSettings(String fileName) {
        Element root = parse(fileName);
        if (root == null) {
            return null;
        }
        Element available = child(root, "availableTTS");
        ArrayList<AvailableTTS> availableList = new ArrayList<AvailableTTS>();
        for (Element e : children(available)) {
            availableList.add(new AvailableTTS(Boolean.parseBoolean(e.getAttribute("updateable")),
                    toInt(e.getAttribute("gender")), e.getTextContent().trim(), e.getAttribute("code")));
        }
        ArrayList<DownloadableTTS> downloadableList = new ArrayList<DownloadableTTS>();
        for (Element e : children(child(root, "downloadableTTS"))) {
            downloadableList.add(new DownloadableTTS(e.getTextContent().trim(), e.getAttribute("code"), toInt(e.getAttribute("gender"))));
        }
        return new TTSSettings(index(available), availableList, downloadableList, toInt(text(root, "speechRate")));
    }

    public AppsSetting getAppsSetting(String fileName) {
        return parse(fileName) == null ? null : new AppsSetting();
    }

    public WatchfaceSetting getWatchfaceSetting(String fileName) {
        Element root = parse(fileName);
        if (root == null) {
            return null;
        }
        return new WatchfaceSetting(bool(root, "watchAlwaysOn"), toInt(text(root, "watchfaceOrder")),
                bool(root, "hourlyChime"), bool(root, "notiIndicator"), bool(root, "showStatus"), bool(root, "ongoingIcon"));
    }

    private Element parse(String fileName) {
        File file = new File(fileName);
        if (!file.exists()) {
            Log.d(TAG, "parse() no file " + fileName);
            return null;
        }
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                dbf.setExpandEntityReferences(false);
            }
            Document doc = dbf.newDocumentBuilder().parse(file);
            return doc.getDocumentElement();
        } catch (Exception e) {
            Log.e(TAG, "parse() " + fileName + " : " + e.getMessage());
            return null;
        }
    }

    /** The first element of that name at any depth under parent, or null. */
    private static Element child(Element parent, String tag) {
        if (parent == null) {
            return null;
        }
        NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() > 0 ? (Element) list.item(0) : null;
    }

    private static List<Element> children(Element parent) {
        List<Element> result = new ArrayList<Element>();
        if (parent != null) {
            NodeList list = parent.getChildNodes();
            for (int i = 0; i < list.getLength(); i++) {
                if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    result.add((Element) list.item(i));
                }
            }
        }
        return result;
    }

    private static String text(Element parent, String tag) {
        Element e = child(parent, tag);
        return e == null ? null : e.getTextContent().trim();
    }

    private static boolean bool(Element parent, String tag) {
        return Boolean.parseBoolean(text(parent, tag));
    }

    private static int index(Element list) {
        return list == null ? -1 : toInt(list.getAttribute("index"));
    }

    private static ArrayList<String> entries(Element list) {
        ArrayList<String> result = new ArrayList<String>();
        for (Element e : children(list)) {
            result.add(e.getTextContent().trim());
        }
        return result;
    }

    private static Keyboard keyboard(Element e) {
        return new Keyboard(e.hasAttribute("name") ? e.getAttribute("name") : e.getTextContent().trim(),
                e.getAttribute("uuid"), Boolean.parseBoolean(e.getAttribute("activate")));
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
