package com.samsung.accessory.saproviders.samessage.datamodel.mmsmodel;

import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILDocument;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The slide layout of an MMS, from the regions of its SMIL: the image above the text
 * (LAYOUT_IMAGE_TOP, also when the regions don't say) or the text above the image
 * (LAYOUT_TEXT_TOP).
 */
public class SAMmsLayout {
    public static final int LAYOUT_IMAGE_TOP = 0;
    public static final int LAYOUT_TEXT_TOP = 1;

    private final SMILDocument mDocument;

    public SAMmsLayout(SMILDocument document) {
        mDocument = document;
    }

    public int getLayoutType() {
        if (mDocument == null) {
            return LAYOUT_IMAGE_TOP;
        }
        int imageTop = -1;
        int textTop = -1;
        NodeList regions = mDocument.getElementsByTagName("region");
        for (int i = 0; i < regions.getLength(); i++) {
            Element region = (Element) regions.item(i);
            String id = region.getAttribute("id");
            int top = parseTop(region.getAttribute("top"));
            if ("Image".equalsIgnoreCase(id)) {
                imageTop = top;
            } else if ("Text".equalsIgnoreCase(id)) {
                textTop = top;
            }
        }
        return (imageTop >= 0 && textTop >= 0 && textTop < imageTop) ? LAYOUT_TEXT_TOP : LAYOUT_IMAGE_TOP;
    }

    /** "10", "10px" or "10%"; anything else is 0. */
    private static int parseTop(String top) {
        if (top == null) {
            return 0;
        }
        String digits = top.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
