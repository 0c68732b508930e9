/*
 * Runs the banner sync for the discover screen: start() checks that the backend and an active
 * Wi-Fi or mobile network are available, then either tells the view to use stored data or runs a
 * sync. A sync POSTs an XML request to a fixed country endpoint to learn a country URL, POSTs a
 * second XML request to that URL, and parses the reply into indexed preference slots plus a total.
 * The image URIs gathered there are handed to DownloadImageFromUri. Failures clear every slot and
 * reset the sync time, so the next start() syncs again.
 */
package com.samsung.android.gearoplugin.activity.banner;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.accessory.goproviders.sanotificationservice.util.SecurityUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/*
 * Discover banner view.
 * work : sync banner's info from AS server and set banner item in the view.
 */
public class BannerPresenter implements BannerInterface.Presenter{

    /**
     * Log tag taken from the simple class name, shared by every log call below.
     */
    private static final String TAG = BannerPresenter.class.getSimpleName();

    /* pref key name */
    public static final String BANNER_CARD_PREF_NAME = "banner_card_pref_";
    /**
     * Preference file holding only the last sync time; clearSharedPref writes 0 here, which
     * isSyncBanner treats as never synced.
     */
    public static final String BANNER_CARD_PREF_NAME_SYNC_TIME = "sync_time_pref";
    /**
     * Prefix for the slots the view reads, filled by copyBannerViewPref. BANNER_CARD_PREF_NAME
     * above does two jobs: with an index appended it names the raw slots parsed from the server
     * ("banner_card_pref_0", "banner_card_pref_1", ...), and on its own it is the file that holds
     * BANNER_CARD_PREF_KEY_TOTAL.
     */
    public static final String BANNER_CARD_PREF_NAME_REAL = "banner_card_pref_real";
    /**
     * Count of raw slots written by the last successful parse; requestBanner, startBannerDownload
     * and clearSharedPref all size their work from it.
     */
    public static final String BANNER_CARD_PREF_KEY_TOTAL = "banner_total";
    public static final String BANNER_CARD_PREF_KEY_TYPE = "banner_type";
    public static final String BANNER_CARD_PREF_KEY_PRODUCT_ID = "banner_product_id";
    public static final String BANNER_CARD_PREF_KEY_GUID = "banner_guid";
    public static final String BANNER_CARD_PREF_KEY_SYNC_TIME = "sync_time";
    public static final String BANNER_CARD_PREF_KEY_LINK_URL = "banner_link_url";
    public static final String BANNER_CARD_PREF_KEY_IMAGE_DESCRIPTION = "banner_image_description";
    public static final String BANNER_FOLDER_NAME = "Banner";
    public static final String BANNER_IMG_NAME_PRIFIX = "banner_";

    /**
     * Bounds only the "real" slots in clearSharedPref: indexes 0 to 4 are cleared there, while raw
     * slots are cleared up to the stored total.
     */
    public static int MAX_BANNER_COUNT = 5;

    /* banner info */
    private static final String BANNER_CARD_TYPE_LIST = "1";
    /**
     * Holds 12 * 60 * 60 * 1000 = 43,200,000 ms; isSyncBanner syncs again only once more than this
     * has passed since the stored sync time.
     */
    private static final long TWENTY_FOUR_HOURS = 12 * 60 * 60 * 1000;

    /* Request info */
    private static final String REQEST_COUNTRYCODE_URL = "https://hub-odc.samsungapps.com/ods.as";
    /**
     * Connect and read timeouts in milliseconds, applied to both the country request and the
     * banner request.
     */
    private static final int REQEST_SERVER_CONNECT_TIMEOUT = 5000;
    private static final int REQEST_SERVER_READ_TIMEOUT = 15000;
    /**
     * Selects which body createRequestXml builds: the country search (REQUEST_COUNTRY) or the
     * banner list (REQUEST_BANNER).
     */
    private static final int REQUEST_COUNTRY = 0;
    private static final int REQUEST_BANNER = 1;
    /**
     * Error codes that requestConuntry compares against the attribute of an errorString element;
     * either one sets isCountryChina.
     */
    private static final String COUNTRY_CHINA_ERROR_CODE_1 = "2005";
    private static final String COUNTRY_CHINA_ERROR_CODE_2 = "2006";

    /* AS server xml parsing key value */
    private static final String PARSE_NAME_COUNTRY_URL = "countryURL";
    /**
     * Names matched against the first attribute of each value element in the banner reply; the
     * element's text is then stored by that name.
     */
    private static final String PARSE_NAME_PROMOTION_TYPE = "promotionType";
    private static final String PARSE_NAME_BANNER_TYPE = "bannerType";
    private static final String PARSE_NAME_PRODUCT_ID = "bannerProductID";
    private static final String PARSE_NAME_GUID = "GUID";
    private static final String PARSE_NAME_LINK_URL = "bannerLinkURL";
    private static final String PARSE_NAME_IMG_URI = "bannerImgUrl";
    private static final String PARSE_NAME_PRODUCT_NAME = "productName";
    private static final String PARSE_NAME_BANNER_TITLE = "bannerTitle";
    private static final String PARSE_NAME_BANNER_DESCRIPTION = "bannerDescription";
    /**
     * Prefix cut from Build.MODEL on Samsung devices when building the deviceModel attribute.
     */
    private static final String NEED_TO_SUBSTRING = "SAMSUNG-";
    /**
     * A banner image URL that contains this text is skipped, so its item never gets a slot.
     */
    private static final String NO_IMAGE = "no_img";

    /* values */
    private String mCountryUrl = null;
    /**
     * Reset to false before each parsed country reply and set only by the two error codes;
     * requestBanner reads it only when no country URL came back.
     */
    private boolean isCountryChina = false;
    /**
     * Image URIs filled from slot 0 upward by requestBannerUrl and passed whole to the downloader.
     * There are 30 entries, matching the startNum 1 to endNum 30 range asked of the server;
     * entries past the new total are not cleared and can hold URIs from an earlier sync on this
     * instance.
     */
    private String[] mBannerImgUri = new String[30];

    private Context mContext;
    private BannerInterface.View mView;

    /**
     * Keeps the view and context and registers this presenter with the view, so the view can call
     * back into it, for example copyBannerViewPref.
     */
    public BannerPresenter(BannerInterface.View view, Context context)
    {
        mContext = context;
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // The checks run in order: backend, then network, then sync age. An unready backend
        // returns silently with no view change, while a missing network shows the network error
        // view.
        Log.d(TAG, "onStart()");
        // init checking
        if(BaseHostManagerInterface.getObject() == null || !BaseHostManagerInterface.getObject().IsAvailable()) {
            Log.d(TAG, "start: backend service not yet connected so wait for backend connection.");
            return;
        }

        if(!isConnectNetwork())
        {
            Log.e(TAG, "Please check the Network status");
            // no network case. show screen.
            mView.setViewNetworkErrorCase();
            return;
        }

        // A due sync goes through requestBanner; otherwise the view is told to build itself from
        // the stored slots.
        if(isSyncBanner())
        {
            Log.d(TAG, "onStart(): Banner Images sync required. Syncing...");
            requestBanner();
        }
        else
        {
            Log.d(TAG, "onStart(): Banner Images sync not required. Setting view without sync...");
            mView.setAdapterWithoutSync();
        }
    }

    /**
     * Returns true only when the active network is Wi-Fi or mobile; a null ConnectivityManager, no
     * active network, or any other network type gives false.
     */
    private boolean isConnectNetwork() {
        Log.d(TAG, "isConnectNetwork: ");
        ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm == null) {
            Log.d(TAG, "isConnectNetwork: cm null!");
            return false;
        }

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if(ni != null) {
            if(ni.getType() == ConnectivityManager.TYPE_WIFI) {

                return true;
            } else if(ni.getType() == ConnectivityManager.TYPE_MOBILE) {

                return true;
            }
        }

        Log.d(TAG, "isConnectNetwork: false");
        return false;
    }

    /*
     * request the country url and the banner list, then start the banner image download.
     */
    private void requestBanner() {

        // The country URL must come first, because requestBannerUrl sends its request to
        // mCountryUrl, which requestConuntry sets.
        String cUrl = requestConuntry(); // check home country url
        if(cUrl != null) {
            if(requestBannerUrl()) { // banner url request & parsing.
                /* banner url process */
                int mImgTotal = HostManagerUtils.getPrefInt(mContext, BANNER_CARD_PREF_NAME, BANNER_CARD_PREF_KEY_TOTAL);
                // A parse that kept no items stores a total of 0, so nothing downloads and the
                // view is not changed here.
                if(mImgTotal > 0) {
                    /* start banner image download */
                    Log.d(TAG, "Starting banner download for sync.");
                    startBannerDownload(mImgTotal);
                } else {
                    Log.d(TAG, "no banner image url found on server!");
                }
            } else {
                // Request for banner url failed. send network error to view.
                setViewNetworkErrorCase();
            }
        } else {
            // check country set to China or another case
            if(isCountryChina) {
                Log.d(TAG, "syncData: country url null! China Country");
                // China show Toast message
                mView.showChinaErrorToast();
            }
            // With no country URL, Samsung devices get the network error view and others get the
            // disabled view, both after the prefs are cleared.
            if (SharedCommonUtils.isSamsungDevice()) {
                // if Samsung, set network error case .
                setViewNetworkErrorCase();
            } else {
                Log.e(TAG, "Do not support apps API in non-samsung device");
                //if Non-Samsung, set no-image error case .
                setViewNoImageErrorCase();
            }
        }
    }

    /**
     * no image number include error.
     */
    private void setViewNoImageErrorCase() {
        // Clears all slots and the sync time, then asks the view for its disabled state.
        Log.e(TAG, "There is no banner image");
        clearSharedPref();
        mView.setViewDisableCase();
    }

    /**
     * download banner.
     * @param mImgTotal
     */
    private void startBannerDownload(int mImgTotal)
    {
        // The downloader receives the total and the whole URI array; any exception thrown while
        // building or starting it is caught here and leads to the network error view.
        Log.d(TAG, "Start banner download");

        try{
            DownloadImageFromUri downloadImageFromUri = new DownloadImageFromUri(mImgTotal, mView, mContext);
            downloadImageFromUri.execute(mBannerImgUri);
        }catch(Exception e){
            Log.e(TAG, e.toString());
            /* download file was interrupted case show network error */
            setViewNetworkErrorCase();
        }
    }

    /**
     * copy pref from server data save pref.
     * @param toIndex
     * @param index
     */
    @Override
    public void copyBannerViewPref(int toIndex, int index)
    {
        // Reads one raw slot written by requestBannerUrl. The type defaults to
        // BANNER_CARD_TYPE_LIST when absent; the other fields default to null.
        String mType = HostManagerUtils.getPrefString(mContext, BANNER_CARD_PREF_NAME + index, BANNER_CARD_PREF_KEY_TYPE, BANNER_CARD_TYPE_LIST);
        String mProductId = HostManagerUtils.getPrefString(mContext,BANNER_CARD_PREF_NAME + index, BANNER_CARD_PREF_KEY_PRODUCT_ID, null);
        String mGuid = HostManagerUtils.getPrefString(mContext, BANNER_CARD_PREF_NAME + index, BANNER_CARD_PREF_KEY_GUID, null);
        String mLinkUrl = HostManagerUtils.getPrefString(mContext, BANNER_CARD_PREF_NAME + index, BANNER_CARD_PREF_KEY_LINK_URL, null);

        Log.d(TAG, index + " copy to " + toIndex);

        // Writes the same four fields into real slot toIndex. The image description is not copied,
        // so the real slot's description key keeps whatever it held before.
        HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + toIndex, BANNER_CARD_PREF_KEY_TYPE, mType);
        HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + toIndex, BANNER_CARD_PREF_KEY_PRODUCT_ID, mProductId);
        HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + toIndex, BANNER_CARD_PREF_KEY_GUID, mGuid);
        HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + toIndex, BANNER_CARD_PREF_KEY_LINK_URL, mLinkUrl);
    }

    /**
     * error case plz check.
     */
    private void setViewNetworkErrorCase() {
        // Clears all prefs before telling the view, so a partial sync never stays on screen and
        // the zeroed sync time forces a retry next time.
        Log.e(TAG, "Server sync error!!");
        clearSharedPref();
        mView.setViewNetworkErrorCase();
    }

    /**
     * Check have to sync banner info.
     * @return
     */
    private boolean isSyncBanner()
    {
        // sync again once the interval has passed since the last sync
        long lBannerSyncTime = System.currentTimeMillis();
        // A missing sync time reads as 0 here, as the first-sync check below expects. Example:
        // stored 1,000,000 and now 50,000,000 gives 49,000,000 passed, which is above 43,200,000,
        // so it syncs.
        long lPrevBannerTime = HostManagerUtils.getPrefLong(mContext, BANNER_CARD_PREF_NAME_SYNC_TIME, BANNER_CARD_PREF_KEY_SYNC_TIME);
        long time_passed = lBannerSyncTime - lPrevBannerTime;

        if(lPrevBannerTime == 0) {
            Log.d(TAG, "First sync");
            return true;
        } else if(time_passed > TWENTY_FOUR_HOURS) {
            Log.d(TAG, "Time passed 24 hours. So, start sync");
            return true;
        } else {
            Log.d(TAG, "Don't have to sync");
            return false;
        }
    }

    /**
     * request server banner url.
     * @return false if the request body is empty, the server did not answer 200, or the request failed with an exception.
     */
    private boolean requestBannerUrl()
    {
        // Returns true only when the body was built, the server answered 200, and parsing and
        // stream closing raised nothing; the parsed slots and total are written to prefs along the
        // way.
        Log.d(TAG, "RequestServer");

        InputStream inputStream = null;
        HttpsURLConnection connection = null;
        ByteArrayOutputStream outStream = null;
        String urlParameters = null;

        String mBannerName, curName = null;
        String meg_value = null;
        String mPromotionType = null;
        String mBannerType = null;
        String mBannerProductId = null;
        String mBannerGuid = null;
        String mBannerLinkUrl = null;
        boolean isImageExist = false;
        int index = 0;

        try {
            // add country url to https
            String mServerUrl = SecurityUtils.urlReplaceToHTTPS(mCountryUrl);
            URL url = new URL(mServerUrl);
            urlParameters = createRequestXml(REQUEST_BANNER);
            // createRequestXml returns "" for a missing model or OS version and null with no
            // active network; isEmpty covers both, so no connection is opened.
            if (TextUtils.isEmpty(urlParameters)) {
                Log.d(TAG, "requestBannerUrl: createBannerRequestXml body is empty.");
                return false;
            } else {

                connection = (HttpsURLConnection) url.openConnection();
                connection.setSSLSocketFactory(SecurityUtils.createSystemCertificates().getSocketFactory());
                connection.setRequestProperty("Content-Type", "application/xml");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setDefaultUseCaches(false);
                connection.setConnectTimeout(REQEST_SERVER_CONNECT_TIMEOUT);//set Timeout 5s
                connection.setReadTimeout(REQEST_SERVER_READ_TIMEOUT);//set Timeout 15s
                // The body is written and its streams closed before connect() and
                // getResponseCode(), which then complete the POST and read the status.
                OutputStream output = connection.getOutputStream();
                BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));
                wr.write(urlParameters);
                wr.flush();
                wr.close();
                output.close();
                Log.d(TAG, "reqeust :\n" + connection.toString());

                connection.connect();
                int resCode = connection.getResponseCode();
                // On a non-200 response nothing is parsed and the stored total stays unchanged.
                // The method then returns false.
                if (resCode == 200) {
                    inputStream = connection.getInputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    // The reply is collected whole into memory in 1024-byte reads before parsing,
                    // so the parser works on a byte copy and not on the socket stream.
                    outStream = new ByteArrayOutputStream();

                    while ((len = inputStream.read(buffer, 0, 1024)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                    String msg = new String(outStream.toByteArray());
                    Log.d(TAG, "response :\n" + msg);
                    InputStream myXML = new ByteArrayInputStream(msg.getBytes("UTF-8"));

                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    XmlPullParser parser = factory.newPullParser();
                    parser.setInput(myXML, "UTF-8");

                    int eventType = parser.getEventType();

                    // Each value element's first attribute names a field, and the latest text
                    // event is its content. Fields pile up in locals until a value named "index"
                    // closes, which commits the item, so the server must send an item's other
                    // fields before its index value.
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        String tag_name = parser.getName();
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                if(tag_name.equals("value")) {
                                    // curName keeps the name of the most recently opened value
                                    // element for the END_TAG branch below.
                                    mBannerName = parser.getAttributeValue(0);
                                    curName = mBannerName;
                                }
                                break;
                            case XmlPullParser.TEXT:
                                meg_value = parser.getText();
                                break;
                            case XmlPullParser.END_TAG:

                                if (tag_name.equals("value")) {
                                    if (curName.equals(PARSE_NAME_PROMOTION_TYPE)) {
                                        mPromotionType = meg_value;
                                    } else if (curName.equals(PARSE_NAME_BANNER_TYPE)) {
                                        mBannerType = meg_value;
                                    } else if (curName.equals(PARSE_NAME_PRODUCT_ID)) {
                                        mBannerProductId = meg_value;
                                    } else if (curName.equals(PARSE_NAME_GUID)) {
                                        mBannerGuid = meg_value;
                                    } else if (curName.equals(PARSE_NAME_LINK_URL)) {
                                        mBannerLinkUrl = meg_value;
                                    } else if (curName.equals(PARSE_NAME_IMG_URI)) {
                                        // An image is accepted only when its URL lacks "no_img"
                                        // and the item's promotion type, read earlier, is "B";
                                        // acceptance stores the URI at the current slot and marks
                                        // the item as kept.
                                        if (!meg_value.contains(NO_IMAGE) && mPromotionType.equals("B")) { // no_img chcek
                                            mBannerImgUri[index] = meg_value;
                                            isImageExist = true;
                                            Log.d(TAG, "mBannerImgUri[" + index + "] - " + mBannerImgUri[index]);
                                        }
                                    } else if (curName.equals(PARSE_NAME_PRODUCT_NAME) || curName.equals(PARSE_NAME_BANNER_TITLE) || curName.equals(PARSE_NAME_BANNER_DESCRIPTION)) {
                                        // The description goes straight into raw slot index before
                                        // the index value decides whether the item is kept, so a
                                        // rejected item's text can stay in the slot the next kept
                                        // item uses unless that item writes its own.
                                        if (!meg_value.equals("0") && !meg_value.equals("1") && !meg_value.equals("")) { // product name
                                            HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME + index, BANNER_CARD_PREF_KEY_IMAGE_DESCRIPTION, meg_value);
                                        }
                                    } else if (curName.equals("index")) {
                                        // Kept items are written to raw slot index and index then
                                        // advances. Example: items with images, none, and images
                                        // become slots 0 and 1, and the total stored below is 2.
                                        if (isImageExist) {
                                            HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME + index, BANNER_CARD_PREF_KEY_TYPE, mBannerType);
                                            HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME + index, BANNER_CARD_PREF_KEY_PRODUCT_ID, mBannerProductId);
                                            HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME + index, BANNER_CARD_PREF_KEY_GUID, mBannerGuid);
                                            HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME + index, BANNER_CARD_PREF_KEY_LINK_URL, mBannerLinkUrl);
                                            index++;
                                            isImageExist = false;
                                        }
                                    }
                                }
                                break;
                        }
                        eventType = parser.next();
                    }
                    Log.d(TAG, "banner image last index is " + index);
                    // The total is written only after the whole document parses; an exception
                    // before this line leaves the previous total in place.
                    HostManagerUtils.putPrefInt(mContext, BANNER_CARD_PREF_NAME, BANNER_CARD_PREF_KEY_TOTAL, index);

                } else {
                    Log.e(TAG, "requestBannerUrl: response code - " + resCode);
                    return false;
                }

            }
        } catch (XmlPullParserException e) {
            Log.e(TAG, "cnRequestServer: XmlPullParserException - " + e);
            return false;
        } catch (UnknownHostException e) {
            Log.e(TAG, "cnRequestServer: UnknownHostException - " + e);
            return false;
        } catch (IOException e) {
            Log.e(TAG, "cnRequestServer: IOException - " + e);
            return false;
        } catch (Exception e) {
            Log.e(TAG, "cnRequestServer: Exception" + e);
            return false;
        } finally {
            // The connection is closed before the streams. A close failure returns false even
            // after a good parse, because a return inside finally replaces the try's result.
            if (connection != null) {
                connection.disconnect();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    return false;
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * Posts the country request and returns mCountryUrl. That field is never cleared here, so any
     * failure (empty body, non-200, exception) returns what an earlier call on this instance
     * stored, or null on first use.
     */
    private String requestConuntry() {
        Log.d(TAG, "Request Country");

        HttpsURLConnection connection = null;
        OutputStream output = null;
        String country_xml;
        String meg_value = null;
        String mErrorCode = null;

        try{
            URL url = new URL(REQEST_COUNTRYCODE_URL);
            country_xml = createRequestXml(REQUEST_COUNTRY);
            if (TextUtils.isEmpty(country_xml)) {
                Log.d(TAG, "requestBannerUrl: createBannerRequestXml body is empty.");
                return null;
            }
            connection = (HttpsURLConnection) url.openConnection();
            connection.setSSLSocketFactory(SecurityUtils.createSystemCertificates().getSocketFactory());
            connection.setRequestProperty("Content-Type", "application/xml");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setDefaultUseCaches(false);
            connection.setConnectTimeout(REQEST_SERVER_CONNECT_TIMEOUT);//set Timeout 5s
            connection.setReadTimeout(REQEST_SERVER_READ_TIMEOUT);//set Timeout 15s
            output = connection.getOutputStream();
            BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));
            wr.write(country_xml);
            wr.flush();
            wr.close();
            Log.d(TAG, "reqeust :\n" + connection.toString());

            connection.connect();
            int resCode = connection.getResponseCode();
            if (resCode == 200) {
                InputStream inputStream = connection.getInputStream();
                byte[] buffer = new byte[1024];
                int len;
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();

                while ((len = inputStream.read(buffer, 0, 1024)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                String msg = new String(outStream.toByteArray());
                Log.d(TAG, "response :\n" + msg);
                InputStream myXML = new ByteArrayInputStream(msg.getBytes("UTF-8"));

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(myXML, "UTF-8");
                int eventType = parser.getEventType();
                // The China flag is reset only once a 200 reply is about to be parsed; on other
                // paths it keeps its earlier value.
                isCountryChina = false;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    String tag_name = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            // Both value and errorString elements put their first attribute into
                            // mErrorCode, which serves as the field name for value elements and as
                            // the error code for errorString elements.
                            if(tag_name.equalsIgnoreCase("value") || tag_name.equalsIgnoreCase("errorString")) {
                                mErrorCode = parser.getAttributeValue(0);
                            }
                            break;
                        case XmlPullParser.TEXT:
                            meg_value = parser.getText();
                            break;
                        case XmlPullParser.END_TAG:
                            if (tag_name.equalsIgnoreCase("value")) {
                                // Only a value element whose attribute is countryURL sets the URL,
                                // using the most recent text event.
                                if (mErrorCode.equals(PARSE_NAME_COUNTRY_URL)) {
                                    mCountryUrl = meg_value;
                                }
                            } else if(tag_name.equalsIgnoreCase("errorString")){
                                if(!TextUtils.isEmpty(mErrorCode)) {
                                    Log.d(TAG, "requestCountry: error code - " + mErrorCode);
                                    // Either of the two listed codes marks the country as China,
                                    // which requestBanner uses to show the toast.
                                    if(mErrorCode.equals(COUNTRY_CHINA_ERROR_CODE_1) || mErrorCode.equals(COUNTRY_CHINA_ERROR_CODE_2)) {
                                        isCountryChina = true;
                                    }
                                }
                            }
                            break;
                    }
                    eventType = parser.next();
                }
            }
        }catch(XmlPullParserException e){
            Log.e(TAG, "cnRequestServer: XmlPullParserException - " + e);
        }catch(UnknownHostException e){
            Log.e(TAG, "cnRequestServer: UnknownHostException - " + e);
        }catch(IOException e){
            Log.e(TAG, "cnRequestServer: IOException - " + e);
        }catch(Exception e){
            Log.e(TAG, "cnRequestServer: Exception" + e);
        }finally{
            // The URL is logged and the connection closed only if one was opened; the output
            // stream is closed again here because an exception may skip the close in the try.
            if(connection != null){
                Log.d(TAG, "server url is : " + mCountryUrl);
                connection.disconnect();
            }
            if(output != null){
                try{
                    output.close();
                }catch(Exception e){
                    Log.d(TAG, e.toString());
                }
            }
        }
        return mCountryUrl;
    }

    /**
     * Builds the request body for a country request or a banner request.
     * @return xmlResult
     * @param requestType
     */
    public String createRequestXml(int requestType) {
        // Returns "" when the watch model name or OS version is empty, null when there is no
        // active network, and otherwise one XML string with a SamsungProtocol root holding a
        // single request element.
        String xmlResult;
        StringBuilder bodyBuilder = new StringBuilder();

        String gDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        String gModelName = HostManagerUtils.getGearModelName(mContext, gDeviceId);
        String gOSVersion = HostManagerUtils.getGearOSVersion(gDeviceId);
        Log.d(TAG, "createCountryRequestXml getGearModelName: " + gModelName + " getGearOSVersion: " + gOSVersion);

        if (TextUtils.isEmpty(gModelName)) {
            Log.d(TAG, "createCountryRequestXml: Gear model name is null. Need to abort request sending.");
            return "";
        }

        if (TextUtils.isEmpty(gOSVersion)) {
            Log.d(TAG, "createCountryRequestXml: gOSVersion is null. Need to abort request sending.");
            return "";
        }

        // The active network type is sent as networkType; the comment below lists its values as
        // mobile 0 and Wi-Fi 1.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        if (ni != null) {

            // ni.getType  : mobile data = 0. wifi data = 1;
            int networkType = ni.getType();

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // Real metrics give the full display size; width and height are sent as device
            // parameters, and the banner layout dimension is sent as the height for each banner
            // image type.
            wm.getDefaultDisplay().getRealMetrics(dm);

            int deviceWidth = dm.widthPixels;
            int deviceHeight = dm.heightPixels;
            int bannerHeight = (int) mContext.getResources().getDimension(R.dimen.banner_card_layout_height);

            String deviceName = null;

            if (SharedCommonUtils.isSamsungDevice()) {
                String mBuildModel = Build.MODEL;
                // Strips the prefix only when something follows it. Example: "SAMSUNG-ABC" becomes
                // "ABC", while a model that is exactly the prefix, or has no prefix, is used
                // unchanged.
                if (mBuildModel.startsWith(NEED_TO_SUBSTRING) && NEED_TO_SUBSTRING.length() < mBuildModel.length()) {
                    deviceName = mBuildModel.substring(NEED_TO_SUBSTRING.length(), mBuildModel.length());
                }

                if (deviceName == null) {
                    deviceName = mBuildModel;
                }
            } else {
                // Non-Samsung devices send height then width, for example "2340x1080", and the
                // watch model is appended below after an underscore.
                deviceName = deviceHeight + "x" + deviceWidth;
            }
            Log.d(TAG, "Device name = " + deviceName);

            bodyBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            bodyBuilder.append("<SamsungProtocol odcVersion=\"4.2.04-5\" version=\"6.8\"");
            bodyBuilder.append(" odcType=\"04\"");
            bodyBuilder.append(" version2=\"3\"");

            bodyBuilder.append(" networkType=\"");
            bodyBuilder.append(networkType);
            bodyBuilder.append("\" mnc=\"");
            bodyBuilder.append(SharedCommonUtils.getMNC(mContext));
            bodyBuilder.append("\" mcc=\"");
            bodyBuilder.append(SharedCommonUtils.getMCC(mContext));
            bodyBuilder.append("\" deviceModel=\"");

            bodyBuilder.append(deviceName + "_" + gModelName);
            bodyBuilder.append("\" csc=\"");
            bodyBuilder.append(SharedCommonUtils.getCSC(mContext));
            bodyBuilder.append("\" openApiVersion=\"");
            bodyBuilder.append(Build.VERSION.SDK_INT);
            bodyBuilder.append("\" lang=\"");
            bodyBuilder.append(Locale.getDefault().getDisplayLanguage());
            bodyBuilder.append("\" filter=\"");
            bodyBuilder.append("1");
            bodyBuilder.append("\" gosversion=\"");
            bodyBuilder.append(gOSVersion);
            bodyBuilder.append("\">");

            bodyBuilder.append("<request ");

            // The request name, id and numParam attribute differ by type; numParam matches the
            // count of param elements added below, 15 for banners and 2 for country.
            if (requestType == REQUEST_BANNER) {
                // Request banner info.
                bodyBuilder.append("name=\"curatedMainSummary2Notc\" id=\"2221\"");
                bodyBuilder.append(" numParam=\"15\"");
            } else {
                // Request country info.
                bodyBuilder.append("name=\"countrySearchEx\" id=\"2300\"");
                bodyBuilder.append(" numParam=\"2\"");
            }
            bodyBuilder.append(" transactionId=\"");
            // A new transaction ID is built for each request body, so two bodies built in the same
            // hour differ mainly in the day and millisecond parts.
            bodyBuilder.append(getTransactionID() + "\">");

            if (requestType == REQUEST_BANNER) {

                // param start
                bodyBuilder.append("<param name=\"startNum\">");
                bodyBuilder.append("1");
                bodyBuilder.append("</param>");

                bodyBuilder.append("<param name=\"endNum\">");
                bodyBuilder.append("30");
                bodyBuilder.append("</param>");

                bodyBuilder.append("<param name=\"deviceWidth\">");
                bodyBuilder.append(deviceWidth);
                bodyBuilder.append("</param>");

                bodyBuilder.append("<param name=\"deviceHeight\">");
                bodyBuilder.append(deviceHeight);
                bodyBuilder.append("</param>");

                bodyBuilder.append("<param name=\"bannerTypeImgWidth\">");
                bodyBuilder.append(deviceWidth);
                bodyBuilder.append("</param>");

                bodyBuilder.append("<param name=\"bannerTypeImgHeight\">");
                bodyBuilder.append(bannerHeight);
                bodyBuilder.append("</param>");

                bodyBuilder.append("<param name=\"oneTypeWidth\">");
                bodyBuilder.append(deviceWidth);
                bodyBuilder.append("</param>");

                bodyBuilder.append("<param name=\"oneTypeHeight\">");
                bodyBuilder.append(bannerHeight);
                bodyBuilder.append("</param>");

                bodyBuilder.append("<param name=\"promotionTypeWidth\">");
                bodyBuilder.append(deviceWidth);
                bodyBuilder.append("</param>");

                bodyBuilder.append("<param name=\"promotionTypeHeight\">");
                bodyBuilder.append(bannerHeight);
                bodyBuilder.append("</param>");

                bodyBuilder.append("<param name=\"spotLightTypeWidth\">");
                bodyBuilder.append(deviceWidth);
                bodyBuilder.append("</param>");

                bodyBuilder.append("<param name=\"spotLightTypeHeight\">");
                bodyBuilder.append(bannerHeight);
                bodyBuilder.append("</param>");

                bodyBuilder.append("<param name=\"gameHomeYn\">");
                bodyBuilder.append("N");
                bodyBuilder.append("</param>");

                bodyBuilder.append("<param name=\"tabType\">");
                bodyBuilder.append("GEAR");
                bodyBuilder.append("</param>");

                bodyBuilder.append("<param name=\"contentType\">");
                bodyBuilder.append("all");
                bodyBuilder.append("</param>");
                // param end

            } else {
                // country param start

                bodyBuilder.append("<param name=\"latestCountryCode\">");
                // The MCC is sent both as a root attribute and as the latestCountryCode parameter
                // of the country request.
                bodyBuilder.append(SharedCommonUtils.getMCC(mContext));
                bodyBuilder.append("</param>");

                bodyBuilder.append("<param name=\"whoAmI\">");
                bodyBuilder.append("odc");
                bodyBuilder.append("</param>");

                // country param end
            }

            bodyBuilder.append("</request>");
            bodyBuilder.append("</SamsungProtocol>");

            xmlResult = bodyBuilder.toString();

            Log.d(TAG, "XML Result =\n" + xmlResult);
            return xmlResult;
        }
        return null;
    }

    /**
     * Builds two-digit day + first 7 hex characters of a SHA-256 hash of IMEI + "yyyyMMddHH" time
     * + a fixed suffix + three-digit milliseconds, for example "05" + "3fa91c0" + "427" gives a
     * 12-character ID.
     */
    private String getTransactionID() {

        SimpleDateFormat dateFormatDay = new SimpleDateFormat("dd");
        Date date = new Date();
        String day = dateFormatDay.format(date);

        String imeiNo = SharedCommonUtils.getIMEI(mContext);
        SimpleDateFormat dateFormatMin = new SimpleDateFormat("yyyyMMddHH");
        String time = dateFormatMin.format(date);
        String transactionData = imeiNo + time + "SamsungGM";
        String transactionId = null;

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            // getBytes() uses the platform default charset, so the hash input depends on it.
            messageDigest.update(transactionData.getBytes());
            byte[] byteData = messageDigest.digest();

            StringBuilder hexString = new StringBuilder();

            for(int i = 0 ; i < byteData.length ; i++) {

                // Adding 0x100 makes each byte a three-digit hex number from "100" to "1ff";
                // dropping the leading "1" leaves two zero-padded digits, so byte 0x0A becomes
                // "10a" and then "0a".
                hexString.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
            }
            String hashValue = hexString.toString();
            Log.d(TAG, "getTransactionID - hashValue : " + hashValue);
            // A SHA-256 digest gives 64 hex characters, so the first branch is taken and
            // substring(0, 7) keeps 7 of them.
            if(hashValue.length() > 8) {
                hashValue = hashValue.substring(0, 7);
            } else {
                hashValue = null;
            }
            transactionId = day + hashValue;


            String milliSeconds = new SimpleDateFormat("SSS").format(date);

            transactionId = transactionId + milliSeconds;
            Log.d(TAG, "getTransactionID - result : " + transactionId);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Without SHA-256 the ID falls back to the bare "yyyyMMddHH" time string.
            return time;
        }
        return transactionId;
    }

    /**
     * Reads the stored total first and clears slots 0 through total inclusive. Example: total 3
     * clears raw slots 0 to 3 and real slots 0 to 3, while a total of 7 clears raw slots 0 to 7
     * but only real slots 0 to 4. Then it zeroes the total and the sync time, so isSyncBanner
     * reports a first sync next time. Resetting the total before the loop would limit the clearing
     * to slot 0.
     */
    @Override
    public void clearSharedPref() {
        Log.d(TAG, "clearSharedPref()");

        int mImgTotal = HostManagerUtils.getPrefInt(mContext, BANNER_CARD_PREF_NAME, BANNER_CARD_PREF_KEY_TOTAL);

        for(int i=0 ; i<=mImgTotal ; i++) {
            if(i < MAX_BANNER_COUNT) {
                HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + i, BANNER_CARD_PREF_KEY_TYPE, null);
                HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + i, BANNER_CARD_PREF_KEY_PRODUCT_ID, null);
                HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + i, BANNER_CARD_PREF_KEY_GUID, null);
                HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + i, BANNER_CARD_PREF_KEY_LINK_URL, null);
                HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + i, BANNER_CARD_PREF_KEY_IMAGE_DESCRIPTION, null);
            }
            HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME + i, BANNER_CARD_PREF_KEY_TYPE, null);
            HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME + i, BANNER_CARD_PREF_KEY_PRODUCT_ID, null);
            HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME + i, BANNER_CARD_PREF_KEY_GUID, null);
            HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME + i, BANNER_CARD_PREF_KEY_LINK_URL, null);
            HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME + i, BANNER_CARD_PREF_KEY_IMAGE_DESCRIPTION, null);
        }
        HostManagerUtils.putPrefInt(mContext, BANNER_CARD_PREF_NAME, BANNER_CARD_PREF_KEY_TOTAL, 0);
        HostManagerUtils.putPrefLong(mContext, BANNER_CARD_PREF_NAME_SYNC_TIME,  BANNER_CARD_PREF_KEY_SYNC_TIME, 0);
    }

}
