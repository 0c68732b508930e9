/*
 * Builds a list of watch-face promotion entries from promotion XML, taken either from a string
 * passed by the caller or from a per-device file under the files directory of the encryption
 * context. parseAppInfoList chooses the input and sets up a namespace-aware SAX reader. It gives
 * the reader an AppInfoXmlHandler that appends to the same list the method later returns. The
 * handler fills one WatchFacePromotion for each appInfo element from the text of its child
 * elements, and adds it when that element closes. A missing file yields null; a parse failure
 * yields whatever entries were completed before the error.
 */
package com.samsung.android.hostmanager.pm.appinfopromotion;

import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class is to parse the WatchFacePromotion.xml file
 * && save the watch face promotion infomation in an ArrayList<>.
 */

public class ParseXML_WatchFace {
    private static final String TAG = "PM:ParseXML_WatchFace";

    /**
     * Local element names that the handler maps to WatchFacePromotion setters. Matching is on
     * localName, so any namespace prefix used in the XML does not affect it.
     */
    private static final String APP_ID = "appId";
    private static final String PRODUCT_ID = "productID";
    private static final String PRODUCT_NAME = "productName";

    private static final String PRODUCT_RATE = "averageRating";
    private static final String PRODUCT_ICON_IMG_URL = "iconImgURL";
    /**
     * Path parts joined in this order: files dir, address path, featured_card, model name,
     * watch_face, WatchFacePromotion.xml.
     */
    private static final String FEATURED_WATCH_FILE_NAME = "WatchFacePromotion.xml";
    private static final String FEATURED_CARD_FOLDER_NAME = "featured_card";
    private static final String WATCH_FACE_FOLDER_NAME = "watch_face";

    /**
     * parse data from the given string, or from WatchFacePromotion.xml when it is null
     */
    public static ArrayList<WatchFacePromotion> parseAppInfoList(Context ctx, String data) {
        // The path is built even when data is given, in which case it is only logged. No separator
        // is added after the address path, so those pieces join exactly as
        // CommonUtils.getAddressPath returns them.
        String filePath = FileEncryptionUtils.getEncryptionContext(ctx).getFilesDir().getAbsolutePath() + File.separator +
                CommonUtils.getAddressPath(ctx, true) + FEATURED_CARD_FOLDER_NAME + File.separator +
                CommonUtils.getGearModelName() + File.separator +
                WATCH_FACE_FOLDER_NAME + File.separator +
                FEATURED_WATCH_FILE_NAME;
        Log.i(TAG, "parseAppInfotList path " + filePath);

        // Created before the try, so every exit after the existence check returns this list, which
        // may be empty or only partly filled if parsing throws.
        ArrayList<WatchFacePromotion> appInfoList = new ArrayList<WatchFacePromotion>();
        InputStream is = null;

        try {
            // Null data means read from disk. Any non-null string is parsed directly, and the file
            // is then never opened.
            if(data == null ) {
                File file = new File(filePath);
                if(!file.exists()) {
                    Log.e(TAG, "Not exist file!!!");
                    // Returns null rather than an empty list, so a missing file can be told apart
                    // from a file that has no appInfo entries.
                    return null;
                }
                is = new BufferedInputStream(new FileInputStream(file));
            } else {
                is = new ByteArrayInputStream(data.getBytes("UTF-8"));
            }

            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace awareness makes SAX fill localName. Without it, localName may be empty and
            // no branch in the handler would match.
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            XMLReader xmlreader = parser.getXMLReader();
            // Resolve external entities to nothing
            xmlreader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            xmlreader.setContentHandler(new AppInfoXmlHandler(appInfoList));
            // Parsing is synchronous: when this returns, the handler has already added every
            // completed appInfo entry to appInfoList.
            xmlreader.parse(new InputSource(is));
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "ParserConfigurationException e = " + e);
        } catch (Exception e) {
            // Any other failure, such as SAXException or IOException, is only logged. The method
            // still returns the list holding the entries completed before the failure.
            Log.e(TAG, "Exception e = " + e);
        } finally {
            // is stays null when opening the file threw. Closing the BufferedInputStream also
            // closes the FileInputStream it wraps.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "parseFontList() IOException in closing InputStream.");
                }
            }
        }
        return appInfoList;
    }

    private ParseXML_WatchFace() {
        // Forbids object creation.
    }

    /**
     * SAX callback handler whose state lasts for one parse. content collects the text of the most
     * recently opened element, and currentInfo is the entry being filled.
     */
    private static class AppInfoXmlHandler extends DefaultHandler {
        ArrayList<WatchFacePromotion> appInfoList;
        private WatchFacePromotion currentInfo;
        private StringBuilder content;

        public AppInfoXmlHandler(ArrayList<WatchFacePromotion> aList) {
            appInfoList = aList;
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            // Text may arrive in several chunks for one element, so it is appended rather than
            // assigned.
            content.append(ch, start, length);
        }

        @Override
        public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
            super.startElement(namespaceURI, localName, qName, atts);
            // A fresh buffer on every start tag means a leaf element's end tag sees only its own
            // text; for example, <productID>123</productID> yields "123".
            content = new StringBuilder();
            if (localName.equals("appInfo")) {
                // Each appInfo start replaces currentInfo, so child values are set on the entry of
                // the enclosing appInfo.
                currentInfo = new WatchFacePromotion();
            }

        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            if (localName.equals("appInfo")) {
                // The entry is added at its end tag, after all its children have set their fields.
                // The next appInfo start creates a new object, so added entries are not
                // overwritten.
                appInfoList.add(currentInfo);
            } else if (localName.equals(PRODUCT_ID)) {
                currentInfo.setProductID(content.toString());
            } else if (localName.equals(PRODUCT_NAME)) {
                // Only the name is trimmed; the other values keep any surrounding whitespace or
                // line breaks from the XML.
                currentInfo.setProductName(content.toString().trim());
            } else if (localName.equals(APP_ID)) {
                // The appId element is stored as the host app ID.
                currentInfo.setHostAppID(content.toString());
            } else if (localName.equals(PRODUCT_ICON_IMG_URL)) {
                currentInfo.setProductIconURL(content.toString());
            } else if (localName.equals(PRODUCT_RATE)) {
                currentInfo.setProductRate(content.toString());
            }
        }

    }
}
