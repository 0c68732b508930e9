package com.samsung.android.hostmanager.pm.appinfopromotion;

import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.AppInfoPromotion;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.log.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class is to parse the AppInfoPromotion.xml file (the apps-for-you answer of the store)
 * && save the app promotion infomation in an ArrayList<>.
 */
public class ParseXML {
    private static final String TAG = "PM:ParseXML";

    private static final String APP_ID = "appId";
    private static final String WAPP_ID = "wAppId";
    private static final String PRODUCT_ID = "productID";
    private static final String PRODUCT_NAME = "productName";
    private static final String PRODUCT_RATE = "averageRating";
    private static final String PRODUCT_ICON_IMG_URL = "iconImgURL";
    private static final String TOTAL_COUNT = "totalCount";
    private static final String FEATURED_APP_FILE_NAME = "AppInfoPromotion.xml";
    private static final String FEATURED_CARD_FOLDER_NAME = "featured_card";
    private static final String APPS_FOLDER_NAME = "apps";

    private ParseXML() {
        // Forbids object creation.
    }

    /**
     * parse data from the given string, or from AppInfoPromotion.xml when it is null
     */
    public static ArrayList<AppInfoPromotion> parseAppInfoList(Context ctx, String data) {
        AppInfoXmlHandler handler = parse(ctx, data);
        return handler == null ? null : handler.appInfoList;
    }

    /**
     * Stores the total count of the answer, and returns true when it holds the same first app as
     * the last stored one and the request was not forced: then there is nothing new to process.
     */
    public static boolean CompareData(Context ctx, String data, boolean isForce) {
        AppInfoXmlHandler handler = parse(ctx, data);
        if (handler == null) {
            return false;
        }
        PrefUtils.updateLastAppForYouPreference(ctx, "afy_total_count",
                handler.totalCount.isEmpty() ? Integer.toString(handler.appInfoList.size()) : handler.totalCount);
        if (handler.appInfoList.isEmpty()) {
            return !isForce;
        }
        AppInfoPromotion first = handler.appInfoList.get(0);
        String lastProductId = PrefUtils.getLastAppForYouPreference(ctx, "afy_product_id");
        boolean same = first.getProductID() != null && first.getProductID().equals(lastProductId);
        Log.i(TAG, "CompareData() same = " + same + ", isForce = " + isForce);
        if (same && !isForce) {
            return true;
        }
        PrefUtils.updateLastAppForYouPreference(ctx, "afy_product_id", nonNull(first.getProductID()));
        PrefUtils.updateLastAppForYouPreference(ctx, "afy_product_name", nonNull(first.getProductName()));
        PrefUtils.updateLastAppForYouPreference(ctx, "afy_happ_id", nonNull(first.getHostAppID()));
        PrefUtils.updateLastAppForYouPreference(ctx, "afy_wapp_id", nonNull(first.getWatchAppID()));
        PrefUtils.updateLastAppForYouPreference(ctx, "afy_product_icon", nonNull(first.getProductIconURL()));
        PrefUtils.updateLastAppForYouPreference(ctx, "afy_average_rating", nonNull(first.getProductRate()));
        return false;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static AppInfoXmlHandler parse(Context ctx, String data) {
        AppInfoXmlHandler handler = new AppInfoXmlHandler();
        InputStream is = null;
        try {
            if (data == null) {
                File file = new File(FileEncryptionUtils.getEncryptionContext(ctx).getFilesDir().getAbsolutePath() + File.separator
                        + CommonUtils.getAddressPath(ctx, true) + FEATURED_CARD_FOLDER_NAME + File.separator
                        + CommonUtils.getGearModelName() + File.separator + APPS_FOLDER_NAME + File.separator
                        + FEATURED_APP_FILE_NAME);
                Log.i(TAG, "parseAppInfoList path " + file);
                if (!file.exists()) {
                    Log.e(TAG, "Not exist file!!!");
                    return null;
                }
                is = new BufferedInputStream(new FileInputStream(file));
            } else {
                is = new ByteArrayInputStream(data.getBytes("UTF-8"));
            }
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            XMLReader xmlreader = parser.getXMLReader();
            // Resolve external entities to nothing
            xmlreader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            xmlreader.setContentHandler(handler);
            xmlreader.parse(new InputSource(is));
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException in closing InputStream.");
                }
            }
        }
        return handler;
    }

    /**
     * Builds one AppInfoPromotion per appInfo element; totalCount keeps the server's count.
     */
    private static class AppInfoXmlHandler extends DefaultHandler {
        final ArrayList<AppInfoPromotion> appInfoList = new ArrayList<AppInfoPromotion>();
        String totalCount = "";
        private AppInfoPromotion currentInfo;
        private StringBuilder content = new StringBuilder();

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            content.append(ch, start, length);
        }

        @Override
        public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
            content = new StringBuilder();
            if (localName.equals("appInfo")) {
                currentInfo = new AppInfoPromotion();
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            String text = content.toString();
            if (localName.equals(TOTAL_COUNT)) {
                totalCount = text.trim();
            } else if (currentInfo == null) {
                return;
            } else if (localName.equals("appInfo")) {
                appInfoList.add(currentInfo);
                currentInfo = null;
            } else if (localName.equals(PRODUCT_ID)) {
                currentInfo.setProductID(text);
            } else if (localName.equals(PRODUCT_NAME)) {
                currentInfo.setProductName(text.trim());
            } else if (localName.equals(APP_ID)) {
                currentInfo.setHostAppID(text);
            } else if (localName.equals(WAPP_ID)) {
                currentInfo.setWatchAppID(text);
            } else if (localName.equals(PRODUCT_ICON_IMG_URL)) {
                currentInfo.setProductIconURL(text);
            } else if (localName.equals(PRODUCT_RATE)) {
                currentInfo.setProductRate(text);
            }
        }
    }
}
