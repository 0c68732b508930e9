/*
 * Turns settings XML elements into data-model objects and writes the chosen settings back as XML,
 * all through the W3C DOM API. parsePreviewTag fills the held SettingsClockPreviewInfo with image
 * layers and a color table, and parseSettingsItem builds the Selections of one SettingsItemInfo
 * from its definition element. parseResultFile then matches saved Item elements by name against an
 * already built SettingsItemInfo list and marks the saved choices in it, so items must be parsed
 * before a result file is applied. makeResultFile writes the Preview and Result elements that hold
 * those choices. Each of the three top-level parse methods starts the static log buffer with
 * resetLog, the nested parsers append to it with pushLog, and the method ends with flushLog, so
 * the buffer is shared by every instance.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundFixedPattern;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundImage;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelection;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelections;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.CommonAttribute;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.CommonColorAttribute;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.DisplayContent;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ImageLayer;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selection;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selections;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.SingleSelections;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Target;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SettingsParser2 {
    /**
     * Lowest settings version accepted by matchVersion: 1.5 and anything above passes, 1.4 does
     * not.
     */
    private static final float MIN_VERSION = 1.5f;
    /**
     * Version stamped on parsed previews and written, formatted as "2.0", into the Result element.
     */
    private static final float TAG_VERSION = 2.0f;
    private static final String TAG = SettingsParser2.class.getSimpleName();
    // Parse progress is collected here and written to the log in chunks of at most 4000 characters.
    private static StringBuffer mLogStrings = null;

    /**
     * Receives the image layers and color table from parsePreviewTag; it is fixed at construction
     * and cleared at the start of each preview parse.
     */
    private final SettingsClockPreviewInfo mSettingsClockPreviewInfo;

    public SettingsParser2(SettingsClockPreviewInfo settingsClockPreviewInfo) {
        this.mSettingsClockPreviewInfo = settingsClockPreviewInfo;
    }

    /**
     * Returns null instead of throwing, for both a null input (parseFloat throws
     * NullPointerException) and text that is not a number such as "abc", so callers can skip the
     * value by testing for null.
     */
    private static Float toFloat(String string) {
        try {
            return Float.valueOf(Float.parseFloat(string));
        } catch (NullPointerException | NumberFormatException unused) {
            WFLog.e(TAG, "toFloat() - not a float value : " + string);
            return null;
        }
    }

    /**
     * Compares against MIN_VERSION only, with no upper bound, so a version such as 9.0 is also
     * accepted.
     */
    static boolean matchVersion(float f) {
        WFLog.d(TAG, "matchVersion() - version : " + f);
        return MIN_VERSION <= f;
    }

    /**
     * A missing or unparsable version string counts as a mismatch, so "abc" and null both give
     * false, while "1.5" gives true.
     */
    static boolean matchVersion(String versionAttribute) {
        Float f = toFloat(versionAttribute);
        if (f == null) {
            WFLog.e(TAG, "matchVersion() - wrong versionAttribute : " + versionAttribute);
            return false;
        }
        return matchVersion(f.floatValue());
    }

    private static void resetLog(String text) {
        mLogStrings = new StringBuffer(text);
    }

    /**
     * If the buffer was already flushed to null, for example by a nested call after the final
     * flush, a new buffer marked "unexpectedreset: " is started so the text is not lost.
     */
    private static void pushLog(String text) {
        if (mLogStrings == null) {
            WFLog.e(TAG, "pushLog() - mLogStrings is null. reset Log");
            resetLog("unexpectedreset: ");
        }
        mLogStrings.append(text);
        // Flushing here keeps a single log entry near 4000 characters; only one chunk is written
        // per push.
        if (mLogStrings.length() > 4000) {
            flushLog();
        }
    }

    /**
     * Writes at most one 4000-character chunk per call: with 4010 buffered characters it logs the
     * first 4000 and keeps the last 10 as the new buffer, while with 4000 or fewer it logs
     * everything and sets the buffer to null, ending the trace.
     */
    static void flushLog() {
        if (mLogStrings == null) {
            return;
        }
        // Strictly greater than 4000, so a buffer of exactly 4000 characters is logged whole and
        // released.
        if (mLogStrings.length() > 4000) {
            WFLog.d(TAG, mLogStrings.substring(0, 4000));
            resetLog(mLogStrings.substring(4000));
        } else {
            WFLog.d(TAG, mLogStrings.toString());
            mLogStrings = null;
        }
    }

    /**
     * Rebuilds the preview data from a Preview element: only ImageLayer and ColorTable children
     * are used, other elements and text nodes are ignored, and the children are handled in
     * document order.
     */
    void parsePreviewTag(Element element) {
        WFLog.i(TAG, "parsePreviewTag()");
        // Clearing first means the preview holds only what this element contains, not leftovers
        // from an earlier parse.
        this.mSettingsClockPreviewInfo.clearAllInfoData();
        NodeList childNodes = element.getChildNodes();
        int length = childNodes.getLength();
        resetLog("parsePreviewTag() - completed: ");
        boolean isFirst = true;
        for (int i = 0; i < length; i++) {
            Node item = childNodes.item(i);
            if (item instanceof Element) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    pushLog(", ");
                }
                Element childElement = (Element) item;
                String tagName = childElement.getTagName();
                // The tag name is matched by comparing its hashCode first and then calling equals;
                // equals decides, and any unrecognised tag leaves tagIndex at 65535 so neither
                // branch runs.
                int hashCode = tagName.hashCode();
                char tagIndex = 65535;
                if (hashCode != -1022550453) {
                    if (hashCode == 532592854 && tagName.equals("ImageLayer")) {
                        tagIndex = 0;
                    }
                } else if (tagName.equals("ColorTable")) {
                    tagIndex = 1;
                }
                // The parsed layer is passed on even when parseImageLayer returned null for a
                // missing name attribute.
                if (tagIndex == 0) {
                    ImageLayer parseImageLayer = SettingsFileParser.parseImageLayer(childElement);
                    this.mSettingsClockPreviewInfo.addImageLayer(parseImageLayer);
                } else if (tagIndex == 1) {
                    SettingsFileParser.parseColorTable(childElement, this.mSettingsClockPreviewInfo);
                }
            }
        }
        // Writes the collected trace for this preview before the version is set.
        flushLog();
        // Marks the preview as parsed in the TAG_VERSION format, whatever version the input
        // declared.
        this.mSettingsClockPreviewInfo.setPreviewVersion(TAG_VERSION);
    }

    /**
     * Builds the Selections of one settings item from its definition element and stores it on the
     * item, replacing whatever it held before.
     */
    void parseSettingsItem(SettingsItemInfo settingsItemInfo, Element element) {
        WFLog.i(TAG, "parseSettingsItem()");
        NodeList childNodes = element.getChildNodes();
        int length = childNodes.getLength();
        Selections singleSelections = null;
        // getAttribute returns an empty string when the attribute is absent, so the equals checks
        // below cannot fail on null; an unlisted or missing type leaves singleSelections null.
        String attribute = element.getAttribute("setting_type");
        if (attribute.equals("layer_bigicon") || attribute.equals("layer_smallicon_text") || attribute.equals("layer_coloricon") || attribute.equals("layer_textlist") || attribute.equals("layer_single_switch")) {
            singleSelections = new SingleSelections();
        }
        // The item's name attribute labels the trace, so the log shows which item each block of
        // output belongs to.
        resetLog("parseSettingsItem() - " + element.getAttribute("name") + " completed. : ");
        boolean isFirst = true;
        for (int i = 0; i < length; i++) {
            Node item = childNodes.item(i);
            if (item instanceof Element) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    pushLog(", ");
                }
                Element childElement = (Element) item;
                String tagName = childElement.getTagName();
                int hashCode = tagName.hashCode();
                char tagIndex = 65535;
                if (hashCode != 288002412) {
                    if (hashCode == 876476595 && tagName.equals("ColorPickingBackgroundSelections")) {
                        tagIndex = 1;
                    }
                } else if (tagName.equals("Selection")) {
                    tagIndex = 0;
                }
                // A Selection is kept only once a container exists: for the five listed layer
                // types that is the SingleSelections, otherwise only after a
                // ColorPickingBackgroundSelections element, so Selection elements before it are
                // dropped.
                if (tagIndex == 0) {
                    Selection parseSelection = SettingsFileParser.parseSelection(childElement);
                    if (parseSelection != null && singleSelections != null) {
                        singleSelections.add(parseSelection);
                    }
                } else if (tagIndex == 1) {
                    // Replaces any container built so far, including the SingleSelections and its
                    // collected selections; it becomes null if the element lacks an id, and later
                    // Selection elements are then added to this new container.
                    singleSelections = SettingsFileParser.parseColorPickingBackgroundSelections(childElement);
                }
            }
        }
        flushLog();
        // May store null when the setting type is unlisted and no valid
        // ColorPickingBackgroundSelections child was found.
        settingsItemInfo.setSelections(singleSelections);
    }

    /**
     * Applies a saved result element to items already built by parseSettingsItem; each Item child
     * is matched by name inside ResultFileParser and other tags are skipped.
     */
    void parseResultFile(ArrayList<SettingsItemInfo> arrayList, Element element) {
        NodeList childNodes = element.getChildNodes();
        int length = childNodes.getLength();
        WFLog.i(TAG, "parseResultFile() - from : " + element.getTagName());
        resetLog("parseResultFile() - completed : ");
        boolean isFirst = true;
        for (int i = 0; i < length; i++) {
            Node item = childNodes.item(i);
            if (item instanceof Element) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    pushLog(", ");
                }
                Element childElement = (Element) item;
                String tagName = childElement.getTagName();
                char tagIndex = 65535;
                if (tagName.hashCode() == 2289459 && tagName.equals("Item")) {
                    tagIndex = 0;
                }
                if (tagIndex == 0) {
                    // Items are looked up in the given list, so the list must already hold the
                    // parsed settings items or every Item is rejected as unmatched.
                    ResultFileParser.parseItem(childElement, arrayList);
                }
            }
        }
        flushLog();
    }

    /**
     * Appends an empty Preview element and a Result element to the given parent, then one Item per
     * named settings item carrying that item's selections.
     */
    void makeResultFile(ArrayList<SettingsItemInfo> arrayList, Document document, Element element) {
        WFLog.i(TAG, "makeResultFile()");
        // Both elements are appended even when there are no items, so the output always has a
        // Preview and a Result child.
        element.appendChild(document.createElement("Preview"));
        Element createElement = document.createElement("Result");
        element.appendChild(createElement);
        // Locale.US keeps the decimal separator a dot, so the value reads "2.0" on every device
        // locale and parses back with toFloat.
        createElement.setAttribute("version", String.format(Locale.US, "%.1f", Float.valueOf(TAG_VERSION)));
        // With a null list the Result element stays empty apart from its version attribute.
        if (arrayList == null) {
            WFLog.d(TAG, "makeResultFile() - no settingsItemInfos");
            return;
        }
        Iterator<SettingsItemInfo> it = arrayList.iterator();
        while (it.hasNext()) {
            SettingsItemInfo next = it.next();
            Element createElement2 = document.createElement("Item");
            // An item without a name is logged and left out: its Item element is created but never
            // attached to Result.
            if (next.getName() == null) {
                WFLog.e(TAG, "makeResultFile() - name is null");
            } else {
                createElement.appendChild(createElement2);
                createElement2.setAttribute("name", next.getName());
                // Each Selections type writes its own choices under the Item element, so the Item
                // content depends on whether it is a SingleSelections or a color-picking
                // container.
                next.getSelections().writeResultXml(document, createElement2);
            }
        }
    }

    /** Builds the data model from the settings definition file. */
    private static class SettingsFileParser {
        /**
         * Returns null without a name attribute; callers skip null, so a nameless Attribute never
         * reaches the model.
         */
        private static ImageLayer.Attribute parseAttribute(Element element) {
            if (!element.hasAttribute("name")) {
                SettingsParser2.pushLog("Attr(err=no 'name' attribute)");
                return null;
            }
            String attribute = element.getAttribute("name");
            SettingsParser2.pushLog("Attr(" + attribute + ")");
            return new ImageLayer.Attribute(attribute);
        }

        /**
         * Collects the name of every Attribute child; other child tags are skipped but still count
         * for the comma separators in the trace.
         */
        private static CommonAttribute parseCommonAttribute(Element element) {
            SettingsParser2.pushLog("CommonAttr: {");
            CommonAttribute commonAttribute = new CommonAttribute();
            NodeList childNodes = element.getChildNodes();
            int length = childNodes.getLength();
            boolean isFirst = true;
            for (int i = 0; i < length; i++) {
                Node item = childNodes.item(i);
                if (item instanceof Element) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element childElement = (Element) item;
                    if (Objects.equals(childElement.getTagName(), "Attribute")) {
                        ImageLayer.Attribute parseAttribute = parseAttribute(childElement);
                        if (parseAttribute != null) {
                            commonAttribute.addAttribute(parseAttribute);
                        }
                    }
                }
            }
            SettingsParser2.pushLog("}");
            return commonAttribute;
        }

        /**
         * Requires a color attribute and returns null without it, which makes
         * parseCommonAttributes drop the whole element including its Attribute children.
         */
        private static CommonColorAttribute parseCommonColorAttribute(Element element) {
            if (!element.hasAttribute("color")) {
                SettingsParser2.pushLog("CommonColorAttr(err=no 'color' attribute)");
                return null;
            }
            String attribute = element.getAttribute("color");
            SettingsParser2.pushLog("CommonColorAttr(" + attribute + ") : {");
            CommonColorAttribute commonColorAttribute = new CommonColorAttribute(attribute);
            NodeList childNodes = element.getChildNodes();
            int length = childNodes.getLength();
            boolean isFirst = true;
            for (int i = 0; i < length; i++) {
                Node item = childNodes.item(i);
                if (item instanceof Element) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element childElement = (Element) item;
                    if (Objects.equals(childElement.getTagName(), "Attribute")) {
                        ImageLayer.Attribute parseAttribute = parseAttribute(childElement);
                        if (parseAttribute != null) {
                            commonColorAttribute.addAttribute(parseAttribute);
                        }
                    }
                }
            }
            SettingsParser2.pushLog("}");
            return commonColorAttribute;
        }

        /**
         * Never returns null: a missing img attribute becomes an empty string, because
         * getAttribute yields "" for absent attributes, while color is set only when present.
         */
        private static ImageLayer.ImageSelection parseImageSelection(Element element) {
            SettingsParser2.pushLog("ImageSelection");
            String image = element.getAttribute("img");
            ImageLayer.ImageSelection imageSelection = new ImageLayer.ImageSelection(image);
            if (element.hasAttribute("color")) {
                String color = element.getAttribute("color");
                imageSelection.setColor(color);
                SettingsParser2.pushLog("(color=" + color + ")");
            }
            SettingsParser2.pushLog(" : {");
            NodeList childNodes = element.getChildNodes();
            int length = childNodes.getLength();
            boolean isFirst = true;
            for (int i = 0; i < length; i++) {
                Node item = childNodes.item(i);
                if (item instanceof Element) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element childElement = (Element) item;
                    if (Objects.equals(childElement.getTagName(), "Attribute")) {
                        ImageLayer.Attribute parseAttribute = parseAttribute(childElement);
                        if (parseAttribute != null) {
                            imageSelection.addAttribute(parseAttribute);
                        }
                    }
                }
            }
            SettingsParser2.pushLog("}");
            return imageSelection;
        }

        /**
         * Gathers CommonAttribute and CommonColorAttribute children in document order into one
         * list that parseImageLayer multiplies with the layer's image selections.
         */
        private static ArrayList<CommonAttribute> parseCommonAttributes(Element element) {
            SettingsParser2.pushLog("CommonAttrs: {");
            ArrayList<CommonAttribute> arrayList = new ArrayList<>();
            NodeList childNodes = element.getChildNodes();
            int length = childNodes.getLength();
            boolean isFirst = true;
            for (int i = 0; i < length; i++) {
                Node item = childNodes.item(i);
                if (item instanceof Element) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element childElement = (Element) item;
                    String tagName = childElement.getTagName();
                    int hashCode = tagName.hashCode();
                    char tagIndex = 65535;
                    // Same hash-then-equals match as elsewhere; a CommonColorAttribute is stored
                    // in the list of CommonAttribute, so the list holds both kinds.
                    if (hashCode != -669504156) {
                        if (hashCode == 1190547665 && tagName.equals("CommonAttribute")) {
                            tagIndex = 0;
                        }
                    } else if (tagName.equals("CommonColorAttribute")) {
                        tagIndex = 1;
                    }
                    if (tagIndex == 0) {
                        CommonAttribute parseCommonAttribute = parseCommonAttribute(childElement);
                        if (parseCommonAttribute != null) {
                            arrayList.add(parseCommonAttribute);
                        }
                    } else if (tagIndex == 1) {
                        CommonColorAttribute parseCommonColorAttribute = parseCommonColorAttribute(childElement);
                        if (parseCommonColorAttribute != null) {
                            arrayList.add(parseCommonColorAttribute);
                        }
                    }
                }
            }
            SettingsParser2.pushLog("}");
            return arrayList;
        }

        /**
         * Builds a layer from its name, optional geometry and mode, and its child selections;
         * returns null only when the name attribute is missing.
         */
        private static ImageLayer parseImageLayer(Element element) {
            if (!element.hasAttribute("name")) {
                SettingsParser2.pushLog("ImageLayer(err=no 'name' attribute)");
                return null;
            }
            String name = element.getAttribute("name");
            SettingsParser2.pushLog("ImageLayer(" + name);
            ImageLayer imageLayer = new ImageLayer(name);
            // Each of width, height, left and top is set only when present and parsable; a value
            // such as "12px" makes toFloat return null and leaves that setter uncalled.
            if (element.hasAttribute("width")) {
                Float width = SettingsParser2.toFloat(element.getAttribute("width"));
                if (width != null) {
                    imageLayer.setWidth(width);
                    SettingsParser2.pushLog(", w=" + width);
                }
            }
            if (element.hasAttribute("height")) {
                Float height = SettingsParser2.toFloat(element.getAttribute("height"));
                if (height != null) {
                    imageLayer.setHeight(height);
                    SettingsParser2.pushLog(", h=" + height);
                }
            }
            if (element.hasAttribute("left")) {
                Float left = SettingsParser2.toFloat(element.getAttribute("left"));
                if (left != null) {
                    imageLayer.setLeft(left);
                    SettingsParser2.pushLog(", l=" + left);
                }
            }
            if (element.hasAttribute("top")) {
                Float top = SettingsParser2.toFloat(element.getAttribute("top"));
                if (top != null) {
                    imageLayer.setTop(top);
                    SettingsParser2.pushLog(", t=" + top);
                }
            }
            // getAttribute does not return null here, so mode is applied whenever the attribute
            // exists, even if it is empty.
            if (element.hasAttribute("mode")) {
                String mode = element.getAttribute("mode");
                if (mode != null) {
                    imageLayer.setImageMode(mode);
                    SettingsParser2.pushLog(", m=" + mode);
                }
            }
            SettingsParser2.pushLog(") : {");
            NodeList childNodes = element.getChildNodes();
            int length = childNodes.getLength();
            // Stays null until a CommonAttributes child appears; if several appear, only the last
            // one's list is kept.
            ArrayList<CommonAttribute> commonAttributes = null;
            ArrayList<ImageLayer.ImageSelection> imageSelections = new ArrayList<>();
            boolean isFirst = true;
            for (int i = 0; i < length; i++) {
                Node item = childNodes.item(i);
                if (item instanceof Element) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element childElement = (Element) item;
                    String tagName = childElement.getTagName();
                    int hashCode = tagName.hashCode();
                    char tagIndex = 65535;
                    if (hashCode != -1747727934) {
                        if (hashCode == 981469841 && tagName.equals("ImageSelection")) {
                            tagIndex = 0;
                        }
                    } else if (tagName.equals("CommonAttributes")) {
                        tagIndex = 1;
                    }
                    if (tagIndex == 0) {
                        ImageLayer.ImageSelection parseImageSelection = parseImageSelection(childElement);
                        if (parseImageSelection != null) {
                            imageSelections.add(parseImageSelection);
                        }
                    } else if (tagIndex == 1) {
                        // Selections are collected first and combined after the loop, so the
                        // CommonAttributes element may come before or after the ImageSelection
                        // elements.
                        commonAttributes = parseCommonAttributes(childElement);
                    }
                }
            }
            // With common attributes, every image selection is combined with each of them.
            if (commonAttributes != null) {
                // Adds one copy per selection and common attribute, selection by selection: 3
                // image selections and 2 common attributes give 6 layer selections, ordered s1a1,
                // s1a2, s2a1 and so on; an empty CommonAttributes element yields 0 selections.
                for (ImageLayer.ImageSelection imageSelection : imageSelections) {
                    Iterator<CommonAttribute> it = commonAttributes.iterator();
                    while (it.hasNext()) {
                        imageLayer.addImageSelection(it.next().copy(imageSelection));
                    }
                }
                // The count in the trace is the total number of selections now on the layer.
                SettingsParser2.pushLog("} * CommonAttrs(" + imageLayer.getImageSelections().size() + ")");
            } else {
                // Without common attributes the parsed selections are added unchanged and in
                // document order.
                Iterator<ImageLayer.ImageSelection> selectionIterator = imageSelections.iterator();
                while (selectionIterator.hasNext()) {
                    imageLayer.addImageSelection(selectionIterator.next());
                }
                SettingsParser2.pushLog("}");
            }
            return imageLayer;
        }

        /**
         * Returns null when the attribute named "attribute" is missing, and callers then skip the
         * target.
         */
        private static Target parseTarget(Element element) {
            if (!element.hasAttribute("attribute")) {
                SettingsParser2.pushLog("Target(err=no 'attribute')");
                return null;
            }
            String attribute = element.getAttribute("attribute");
            SettingsParser2.pushLog("Target(" + attribute + ")");
            return new Target(attribute);
        }

        /**
         * Returns null when the type attribute is missing or not accepted by
         * DisplayContent.Type.getType; otherwise the element's text becomes the content.
         */
        private static DisplayContent parseDisplayContent(Element element) {
            if (!element.hasAttribute("type")) {
                SettingsParser2.pushLog("DisplayContent(err=no 'type' attribute)");
                return null;
            }
            String attribute = element.getAttribute("type");
            DisplayContent.Type type;
            try {
                if (attribute == null) {
                    SettingsParser2.pushLog("DisplayContent(err=type is null)");
                    return null;
                }
                // An unknown type is reported by getType throwing IllegalArgumentException, which
                // is caught below and turned into null.
                type = DisplayContent.Type.getType(attribute);
            } catch (IllegalArgumentException unused) {
                SettingsParser2.pushLog("DisplayContent(err=wrong type :" + attribute + ")");
                return null;
            }
            // getTextContent joins the text of all descendants, so nested markup inside
            // DisplayContent is flattened to plain text.
            String textContent = element.getTextContent();
            SettingsParser2.pushLog("DisplayContent(type=" + attribute + ", content=" + textContent + ")");
            return new DisplayContent(type, textContent);
        }

        /**
         * Returns the color name, or null when the color_name attribute is missing so the caller
         * adds no name.
         */
        private static String parseColorPickingBackgroundColor(Element element) {
            if (!element.hasAttribute("color_name")) {
                SettingsParser2.pushLog("CPBColor(err=no 'color_name' attribute)");
                return null;
            }
            String attribute = element.getAttribute("color_name");
            SettingsParser2.pushLog("CPBColor(" + attribute + ")");
            return attribute;
        }

        /**
         * Both attributes are optional and each becomes null when absent, so this always returns
         * an image object, possibly with neither value.
         */
        private static ColorPickingBackgroundImage parseColorPickingBackgroundImage(Element element) {
            String color = element.hasAttribute("color") ? element.getAttribute("color") : null;
            String image = element.hasAttribute("img") ? element.getAttribute("img") : null;
            SettingsParser2.pushLog("CPBImage(color=" + color + ", img=" + image + ")");
            return new ColorPickingBackgroundImage(color, image);
        }

        /**
         * Builds a pattern from its id with its Target and ColorPickingBackgroundImage children;
         * returns null without an id.
         */
        private static ColorPickingBackgroundFixedPattern parseColorPickingBackgroundFixedPattern(Element element) {
            if (!element.hasAttribute("id")) {
                SettingsParser2.pushLog("CPBFixedPattern(err=no 'id' attribute)");
                return null;
            }
            String attribute = element.getAttribute("id");
            SettingsParser2.pushLog("CPBFixedPattern(" + attribute + ") : {");
            ColorPickingBackgroundFixedPattern colorPickingBackgroundFixedPattern = new ColorPickingBackgroundFixedPattern(attribute);
            NodeList childNodes = element.getChildNodes();
            int length = childNodes.getLength();
            boolean isFirst = true;
            for (int i = 0; i < length; i++) {
                if (childNodes.item(i) instanceof Element) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element childElement = (Element) childNodes.item(i);
                    String tagName = childElement.getTagName();
                    int hashCode = tagName.hashCode();
                    char tagIndex = 65535;
                    if (hashCode != -1797038671) {
                        if (hashCode == -1156877937 && tagName.equals("ColorPickingBackgroundImage")) {
                            tagIndex = 1;
                        }
                    } else if (tagName.equals("Target")) {
                        tagIndex = 0;
                    }
                    if (tagIndex == 0) {
                        Target parseTarget = parseTarget(childElement);
                        if (parseTarget != null) {
                            colorPickingBackgroundFixedPattern.addTarget(parseTarget);
                        }
                    } else if (tagIndex == 1) {
                        ColorPickingBackgroundImage parseColorPickingBackgroundImage = parseColorPickingBackgroundImage(childElement);
                        if (parseColorPickingBackgroundImage != null) {
                            colorPickingBackgroundFixedPattern.addImage(parseColorPickingBackgroundImage);
                        }
                    }
                }
            }
            SettingsParser2.pushLog("}");
            return colorPickingBackgroundFixedPattern;
        }

        /**
         * Builds the color-picking container from its id, the ordered list of color names and the
         * fixed patterns; returns null without an id, which leaves the settings item with null
         * selections.
         */
        private static ColorPickingBackgroundSelections parseColorPickingBackgroundSelections(Element element) {
            if (!element.hasAttribute("id")) {
                SettingsParser2.pushLog("CPBSelections(err=no 'id' attribute)");
                return null;
            }
            String attribute = element.getAttribute("id");
            SettingsParser2.pushLog("CPBSelections(" + attribute + ") : {");
            ColorPickingBackgroundSelections colorPickingBackgroundSelections = new ColorPickingBackgroundSelections(attribute);
            NodeList childNodes = element.getChildNodes();
            int length = childNodes.getLength();
            boolean isFirst = true;
            for (int i = 0; i < length; i++) {
                if (childNodes.item(i) instanceof Element) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element childElement = (Element) childNodes.item(i);
                    String tagName = childElement.getTagName();
                    int hashCode = tagName.hashCode();
                    char tagIndex = 65535;
                    if (hashCode != -1162348649) {
                        if (hashCode == 1774479048 && tagName.equals("ColorPickingBackgroundFixedPattern")) {
                            tagIndex = 1;
                        }
                    } else if (tagName.equals("ColorPickingBackgroundColor")) {
                        tagIndex = 0;
                    }
                    // Color names are appended in document order; the result parser sizes and
                    // indexes its color array by this list.
                    if (tagIndex == 0) {
                        String colorName = parseColorPickingBackgroundColor(childElement);
                        if (colorName != null) {
                            colorPickingBackgroundSelections.addColorName(colorName);
                        }
                    } else if (tagIndex == 1) {
                        ColorPickingBackgroundFixedPattern parseColorPickingBackgroundFixedPattern = parseColorPickingBackgroundFixedPattern(childElement);
                        if (parseColorPickingBackgroundFixedPattern != null) {
                            colorPickingBackgroundSelections.addFixedPattern(parseColorPickingBackgroundFixedPattern);
                        }
                    }
                }
            }
            SettingsParser2.pushLog("}");
            return colorPickingBackgroundSelections;
        }

        /**
         * Builds one choice of a settings item; unlike the other parsers, a missing id goes
         * straight to the error log rather than the trace buffer.
         */
        private static Selection parseSelection(Element element) {
            if (!element.hasAttribute("id")) {
                WFLog.e(SettingsParser2.TAG, "Selection(err=no 'id' attribute)");
                return null;
            }
            String id = element.getAttribute("id");
            SettingsParser2.pushLog("Selection(id=" + id);
            Selection selection = new Selection(id);
            if (element.hasAttribute("icon_img")) {
                String iconImage = element.getAttribute("icon_img");
                selection.setIconImage(iconImage);
                SettingsParser2.pushLog(", iconimg=" + iconImage);
            }
            if (element.hasAttribute("icon_color")) {
                selection.setIconColor(element.getAttribute("icon_color"));
                SettingsParser2.pushLog(", iconcolor=" + selection.getIconColor());
            }
            if (element.hasAttribute("default")) {
                // Boolean.valueOf is true only for "true" in any letter case, so default="yes" or
                // default="1" sets false.
                selection.setDefault(Boolean.valueOf(element.getAttribute("default")));
                SettingsParser2.pushLog(", default");
            }
            SettingsParser2.pushLog(") : {");
            NodeList childNodes = element.getChildNodes();
            int length = childNodes.getLength();
            boolean isFirst = true;
            for (int i = 0; i < length; i++) {
                if (childNodes.item(i) instanceof Element) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element childElement = (Element) childNodes.item(i);
                    String tagName = childElement.getTagName();
                    int hashCode = tagName.hashCode();
                    char tagIndex = 65535;
                    if (hashCode != -1797038671) {
                        if (hashCode != -912949683) {
                            if (hashCode == 1573552503 && tagName.equals("DisplayContent")) {
                                tagIndex = 2;
                            }
                        } else if (tagName.equals("DisplayName")) {
                            tagIndex = 1;
                        }
                    } else if (tagName.equals("Target")) {
                        tagIndex = 0;
                    }
                    if (tagIndex == 0) {
                        Target parseTarget = parseTarget(childElement);
                        if (parseTarget != null) {
                            selection.addTarget(parseTarget);
                        }
                    } else if (tagIndex == 1) {
                        // Each DisplayName overwrites the text, so with several of them the last
                        // one wins.
                        String textContent = childElement.getTextContent();
                        SettingsParser2.pushLog("DisplayName(" + textContent + ")");
                        selection.setText(textContent);
                    } else if (tagIndex == 2) {
                        DisplayContent parseDisplayContent = parseDisplayContent(childElement);
                        if (parseDisplayContent != null) {
                            selection.addDisplayContent(parseDisplayContent);
                        }
                    }
                }
            }
            SettingsParser2.pushLog("}");
            return selection;
        }

        /**
         * Adds each Color child to the preview's color table; missing r, g, b, a or color_name
         * attributes arrive as empty strings.
         */
        private static void parseColorTable(Element element, SettingsClockPreviewInfo settingsClockPreviewInfo) {
            SettingsParser2.pushLog("ColorTable: {");
            NodeList childNodes = element.getChildNodes();
            int length = childNodes.getLength();
            boolean isFirst = true;
            for (int i = 0; i < length; i++) {
                Node item = childNodes.item(i);
                if (item instanceof Element) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element childElement = (Element) item;
                    if (Objects.equals(childElement.getTagName(), "Color")) {
                        String colorName = childElement.getAttribute("color_name");
                        String red = childElement.getAttribute("r");
                        String green = childElement.getAttribute("g");
                        String blue = childElement.getAttribute("b");
                        String alpha = childElement.getAttribute("a");
                        SettingsParser2.pushLog("Color(name=" + colorName + ", r=" + red + ", g=" + green + ", b=" + blue + ", a=" + alpha + ")");
                        String textContent = childElement.getTextContent();
                        // The index passed is i + 1, where i counts every child node including
                        // whitespace text, so with whitespace between elements the first Color
                        // gets 2 and the next 4.
                        settingsClockPreviewInfo.getColorTable().addColor(i + 1, textContent, colorName, red, green, blue, alpha, null);
                    }
                }
            }
            SettingsParser2.pushLog("}");
        }
    }

    /** Applies the saved selections of a result file to already parsed settings items. */
    private static class ResultFileParser {
        /**
         * Finds the settings item whose name equals the Item's name attribute and applies the
         * saved choices to it; an unmatched or missing name changes nothing.
         */
        private static void parseItem(Element element, ArrayList<SettingsItemInfo> arrayList) {
            if (!element.hasAttribute("name")) {
                SettingsParser2.pushLog("Item(err=no 'name' attribute)");
                return;
            }
            String attribute = element.getAttribute("name");
            if (attribute == null) {
                SettingsParser2.pushLog("Item(err=name is null)");
                return;
            }
            SettingsParser2.pushLog("Item(" + attribute);
            SettingsItemInfo settingsItemInfo = null;
            // Takes the first item with an equal name, so with duplicate names the later items are
            // never updated from a result file.
            Iterator<SettingsItemInfo> it = arrayList.iterator();
            while (it.hasNext()) {
                SettingsItemInfo next = it.next();
                if (attribute.equals(next.getName())) {
                    settingsItemInfo = next;
                    break;
                }
            }
            if (settingsItemInfo == null) {
                SettingsParser2.pushLog(", err=no matched name with item)");
                return;
            }
            SettingsParser2.pushLog(") : {");
            // Matched selections are collected first and selected only after all children are
            // read, so a ColorPickingBackgroundSelections child earlier in the same Item has
            // already rebuilt the container by then.
            ArrayList selectedList = new ArrayList();
            NodeList childNodes = element.getChildNodes();
            int length = childNodes.getLength();
            boolean isFirst = true;
            for (int i = 0; i < length; i++) {
                Node item = childNodes.item(i);
                if (item instanceof Element) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element childElement = (Element) item;
                    String tagName = childElement.getTagName();
                    int hashCode = tagName.hashCode();
                    char tagIndex = 65535;
                    if (hashCode != 288002412) {
                        if (hashCode == 876476595 && tagName.equals("ColorPickingBackgroundSelections")) {
                            tagIndex = 1;
                        }
                    } else if (tagName.equals("Selection")) {
                        tagIndex = 0;
                    }
                    if (tagIndex == 0) {
                        // Resolves the saved id to the existing Selection object of the item, so
                        // selecting marks that object rather than a new copy.
                        Selection parseSelection = parseSelection(childElement, settingsItemInfo.getSelections());
                        if (parseSelection != null) {
                            selectedList.add(parseSelection);
                        }
                    } else if (tagIndex == 1) {
                        parseColorPickingBackgroundSelections(childElement, settingsItemInfo);
                    }
                }
            }
            SettingsParser2.pushLog("}");
            // Selections are applied in document order; how several selected entries combine
            // depends on the select method of the item's Selections.
            Iterator selectedIterator = selectedList.iterator();
            while (selectedIterator.hasNext()) {
                settingsItemInfo.getSelections().select((Selection) selectedIterator.next());
            }
        }

        /**
         * Searches the item's selections by id from the start and returns the first match; null
         * when the id attribute is missing, the item has no selections, or no id matches.
         */
        private static Selection parseSelection(Element element, Selections selections) {
            if (!element.hasAttribute("id")) {
                SettingsParser2.pushLog("Selection(err=no 'id' attribute)");
                return null;
            } else if (selections == null) {
                SettingsParser2.pushLog("Selection(err=selections is null)");
                return null;
            } else {
                String attribute = element.getAttribute("id");
                SettingsParser2.pushLog("Selection(" + attribute);
                // A linear search that uses the Selections size and get methods, so a long list
                // costs one id comparison per entry.
                for (int i = 0; i < selections.size(); i++) {
                    if (attribute.equals(selections.get(i).getId())) {
                        SettingsParser2.pushLog(")");
                        return selections.get(i);
                    }
                }
                SettingsParser2.pushLog(", err=no selection matched with id)");
                return null;
            }
        }

        /**
         * Replaces the saved color choices of a color-picking item: the existing container is
         * cleared and refilled from the ColorPickingBackgroundSelection children.
         */
        private static void parseColorPickingBackgroundSelections(Element element, SettingsItemInfo settingsItemInfo) {
            if (!element.hasAttribute("id")) {
                SettingsParser2.pushLog("CPBSelections(err=no 'id' attribute)");
                return;
            }
            String attribute = element.getAttribute("id");
            // The item must already hold a ColorPickingBackgroundSelections from
            // parseSettingsItem; any other Selections type, or null, leaves the item untouched.
            if (!(settingsItemInfo.getSelections() instanceof ColorPickingBackgroundSelections)) {
                WFLog.e(SettingsParser2.TAG, "CPBSelections(err=not CPB selections - " + settingsItemInfo.getSelections() + ")");
                return;
            }
            SettingsParser2.pushLog("CPBSelections(" + attribute + ") : {");
            ColorPickingBackgroundSelections colorPickingBackgroundSelections = (ColorPickingBackgroundSelections) settingsItemInfo.getSelections();
            NodeList childNodes = element.getChildNodes();
            // Clearing happens before the children are read, so an element with no valid children
            // leaves the container empty.
            colorPickingBackgroundSelections.clear();
            int length = childNodes.getLength();
            boolean isFirst = true;
            for (int i = 0; i < length; i++) {
                Node item = childNodes.item(i);
                if (item instanceof Element) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element childElement = (Element) item;
                    char tagIndex = 65535;
                    if (childElement.getTagName().hashCode() == 1275199424 && childElement.getTagName().equals("ColorPickingBackgroundSelection")) {
                        tagIndex = 0;
                    }
                    if (tagIndex == 0) {
                        ColorPickingBackgroundSelection parseColorPickingBackgroundSelection = parseColorPickingBackgroundSelection(childElement, colorPickingBackgroundSelections);
                        if (parseColorPickingBackgroundSelection != null) {
                            colorPickingBackgroundSelections.add(parseColorPickingBackgroundSelection);
                        }
                        // The saved id is set on the new entry after it was added; the null check
                        // on childId never fails, so in practice only a parsed entry is updated.
                        String childId = childElement.getAttribute("id");
                        if (childId != null && parseColorPickingBackgroundSelection != null) {
                            parseColorPickingBackgroundSelection.setId(childId);
                        }
                    }
                }
            }
            SettingsParser2.pushLog("}");
        }

        /**
         * Builds one saved color choice: an int array with one slot per defined color name plus an
         * optional fixed pattern; returns null without an id.
         */
        private static ColorPickingBackgroundSelection parseColorPickingBackgroundSelection(Element element, ColorPickingBackgroundSelections colorPickingBackgroundSelections) {
            if (!element.hasAttribute("id")) {
                SettingsParser2.pushLog("CPBSelection(err=no 'id' attribute)");
                return null;
            }
            SettingsParser2.pushLog("CPBSelection(" + element.getAttribute("id") + ") : {");
            // One color value per color name, indexed like the selections' color names.
            int[] colorValues = new int[colorPickingBackgroundSelections.getColorNames().size()];
            NodeList childNodes = element.getChildNodes();
            int length = childNodes.getLength();
            boolean isFirst = true;
            ColorPickingBackgroundFixedPattern colorPickingBackgroundFixedPattern = null;
            for (int i = 0; i < length; i++) {
                Node item = childNodes.item(i);
                if (item instanceof Element) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element childElement = (Element) item;
                    String tagName = childElement.getTagName();
                    int hashCode = tagName.hashCode();
                    char tagIndex = 65535;
                    if (hashCode != 65290051) {
                        if (hashCode == 1774479048 && tagName.equals("ColorPickingBackgroundFixedPattern")) {
                            tagIndex = 1;
                        }
                    } else if (tagName.equals("Color")) {
                        tagIndex = 0;
                    }
                    if (tagIndex == 0) {
                        ColorItem parseColor = parseColor(childElement);
                        if (parseColor != null) {
                            // The slot is found by color name, not by position in the XML: with
                            // names [main, sub], a Color named sub fills slot 1, and slots never
                            // named stay 0.
                            int colorIndex = colorPickingBackgroundSelections.getColorIndex(parseColor.getColorName());
                            if (colorIndex >= 0) {
                                // A repeated color name overwrites the slot, so the last Color
                                // element with that name wins.
                                colorValues[colorIndex] = parseColor.getValue();
                            } else {
                                SettingsParser2.pushLog("Color(err=name not found - " + parseColor.getColorName() + ")");
                            }
                        }
                    } else if (tagIndex == 1) {
                        // Looks the pattern up among the container's defined patterns; with
                        // several valid ones the last is kept, and with none the selection has a
                        // null pattern.
                        ColorPickingBackgroundFixedPattern parseColorPickingBackgroundFixedPattern = parseColorPickingBackgroundFixedPattern(childElement, colorPickingBackgroundSelections);
                        if (parseColorPickingBackgroundFixedPattern != null) {
                            colorPickingBackgroundFixedPattern = parseColorPickingBackgroundFixedPattern;
                        }
                    }
                }
            }
            SettingsParser2.pushLog("}");
            return new ColorPickingBackgroundSelection(colorValues, colorPickingBackgroundFixedPattern);
        }

        /**
         * Returns null when color_name is missing; otherwise the channel strings, empty when
         * absent, are handed to ColorItem, which produces the value read by getValue.
         */
        private static ColorItem parseColor(Element element) {
            if (!element.hasAttribute("color_name")) {
                SettingsParser2.pushLog("Color(err=no 'color_name' attribute)");
                return null;
            }
            String colorName = element.getAttribute("color_name");
            String red = element.getAttribute("r");
            String green = element.getAttribute("g");
            String blue = element.getAttribute("b");
            String alpha = element.getAttribute("a");
            SettingsParser2.pushLog("Color(name=" + colorName + ", r=" + red + ", g=" + green + ", b=" + blue + ", a=" + alpha + ")");
            // No table index or text is known for a saved color, so -1 and null are passed for
            // those arguments.
            return new ColorItem(-1, null, colorName, red, green, blue, alpha, null);
        }

        /**
         * Resolves a saved pattern id to the pattern object already defined in the container and
         * returns it; returns null when the id is missing or unknown.
         */
        private static ColorPickingBackgroundFixedPattern parseColorPickingBackgroundFixedPattern(Element element, ColorPickingBackgroundSelections colorPickingBackgroundSelections) {
            if (!element.hasAttribute("id")) {
                SettingsParser2.pushLog("CPBFixedPattern(err=no 'id' attribute)");
                return null;
            }
            String attribute = element.getAttribute("id");
            SettingsParser2.pushLog("CPBFixedPattern(" + attribute);
            // Returns the first defined pattern with an equal id, so the selection shares that
            // object rather than holding a copy.
            Iterator<ColorPickingBackgroundFixedPattern> it = colorPickingBackgroundSelections.getFixedPatterns().iterator();
            while (it.hasNext()) {
                ColorPickingBackgroundFixedPattern next = it.next();
                if (attribute.equals(next.getId())) {
                    SettingsParser2.pushLog(")");
                    return next;
                }
            }
            WFLog.e(SettingsParser2.TAG, ", err=can't find fixed pattern)");
            return null;
        }
    }
}
