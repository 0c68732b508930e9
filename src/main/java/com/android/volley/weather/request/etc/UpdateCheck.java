/*
 * Asks a remote update-check service whether a newer build of a given package exists. getUrl
 * builds an http query from the package name, its installed versionCode and device facts: model,
 * MCC, MNC, CSC, SDK level and build type. parseResponse pulls resultCode, appId, versionCode,
 * versionName and contentSize out of the XML reply into an UpdateCheckData, then stores it with
 * the status code and headers. Unlike the other helpers, it implements IRequestHelper directly,
 * keeps its own state and never chains a follow-up request.
 */
package com.android.volley.weather.request.etc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.volley.weather.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.gson.etc.UpdateCheckData;
import com.samsung.android.weather.common.utils.DeviceUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpdateCheck implements IRequestHelper<UpdateCheckData> {

    private static final String METHOD = "stub/stubUpdateCheck.as";
    private static final String HOST = "vas.samsungapps.com";

    /**
     * Package whose installed version is reported and whose update is queried.
     */
    private String mPackageName;

    private Context mAppContext;

    /**
     * Set only by parseResponse; stays null until a response has been parsed.
     */
    private UpdateCheckData mResult;
    private int mStatusCode;
    private Map<String, String> mHeadder;
    public UpdateCheck(Context appContext, String pkgName) {
        mAppContext = appContext;
        mPackageName = pkgName;
    }

    @Override
    public Context getAppContext() {
        return mAppContext;
    }

    @Override
    public String getUrl() {
        UrlC.Builder builder = new UrlC.Builder("http");
        builder.setHost(HOST);
        builder.setPort(-1);
        builder.appendMethod(METHOD);
        builder.appendParam("appId", mPackageName);
        try {
            // Reads the installed versionCode of the target package; if the package is not found,
            // the exception is printed and the versionCode parameter is left out of the URL.
            int version = getAppContext().getPackageManager().getPackageInfo(mPackageName, PackageManager.GET_META_DATA).versionCode;
            // Concatenation turns the int into text, so 1203 is sent as "1203".
            builder.appendParam("versionCode",  ""+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Upper-cases the model and strips a fixed prefix, so a model "ab-c1" is sent as "AB-C1".
        String model = Build.MODEL.toUpperCase().replace("SAMSUNG - ", "");
        builder.appendParam("deviceId", model); // model name

        String mcc = DeviceUtil.getMCC(this.mAppContext);
        builder.appendParam("mcc", mcc); // MCC for device
        String mnc = DeviceUtil.getMNC(this.mAppContext);
        builder.appendParam("mnc", mnc); // MNC for device
        String csc = DeviceUtil.getCSC();
        builder.appendParam("csc", csc); // CSC for device

        int api = Build.VERSION.SDK_INT;
        builder.appendParam("sdkVer", String.valueOf(api)); // SDK API version
        // Build.TYPE is "user" on release builds; other types such as "userdebug" or "eng" send
        // pd=1.
        if (Build.TYPE.equals("user")) {
            builder.appendParam("pd", "0"); // 0 for commercial device. 1 for development device
        } else {
            builder.appendParam("pd", "1"); // 0 for commercial device. 1 for development device
        }

        return builder.build().getUrl();
    }

    @Override
    public void parseResponse(int responseCode, Map<String, String> headers, String response) {
        // Fields absent from the reply keep the defaults of a fresh UpdateCheckData. After a
        // caught parse error, this partly filled object is still stored below.
        UpdateCheckData result = new UpdateCheckData();

        InputStream is = null;
        try {
            is = new ByteArrayInputStream(response.getBytes("UTF-8"));
            String name;
            XmlPullParserFactory parserCreator;
            parserCreator = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserCreator.newPullParser();
            // A null encoding lets the pull parser work the encoding out from the input itself.
            parser.setInput(is, null);

            int parserEvent = parser.getEventType();
            while (parserEvent != XmlPullParser.END_DOCUMENT) {
                switch (parserEvent) {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();

                        // Short-circuit evaluation means parser.next() runs only when the tag name
                        // matches, stepping onto the element's text. An empty element yields
                        // END_TAG instead, and the value is skipped. For
                        // <versionName>2.1</versionName>, the text "2.1" is stored.
                        if (name.equals("resultCode") && parser.next() == XmlPullParser.TEXT) {
                            result.setResultCode(parser.getText());
                        }
                        if (name.equals("appId") && parser.next() == XmlPullParser.TEXT) {
                            result.setAppId(parser.getText());
                        }

                        if (name.equals("versionCode") && parser.next() == XmlPullParser.TEXT) {
                            result.setVersionCode(parser.getText());
                        }

                        if (name.equals("versionName") && parser.next() == XmlPullParser.TEXT) {
                            result.setVersionName(parser.getText());
                        }

                        if (name.equals("contentSize") && parser.next() == XmlPullParser.TEXT) {
                            result.setContentSize(parser.getText());
                        }

                        break;
                }
                // Advances past the event just handled, including a text node consumed above; the
                // loop stops at END_DOCUMENT.
                parserEvent = parser.next();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Assigned even after a caught exception, so callers still get the status code, headers
        // and whatever fields were read.
        mResult = result;
        mStatusCode = responseCode;
        mHeadder = headers;
    }

    @Override
    public IRequestHelper getNextRequest() {
        // No follow-up request is chained after the update check.
        return null;
    }

    @Override
    public UpdateCheckData getResult() {
        return mResult;
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public Map<String, String> getHeader() {
        return mHeadder;
    }

    @Override
    public boolean IsMultiRequestSupport() {
        return false;
    }

    @Override
    public String getTag() {
        return "TAG_UPDATECHECK";
    }
}
