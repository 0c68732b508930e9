package com.samsung.android.hostmanager.utils;

import android.util.Base64;

import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.service.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.service.samsungaccount.SARequestAppInfo.TokenInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Scanner;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SamsungAccountUtils {
    private static final String TAG = SamsungAccountUtils.class.getSimpleName();

    /**
     * Returns true only when the server sends the exact success code pair. Returns false when the
     * server has no such token. Throws for an unknown requestID, a request-setup failure, a DNS
     * failure or any other read error.
     */
    public static boolean getUserIdAndTokenValidation(String accessToken, String apiServerUrl, int requestID)
            throws Exception {
        TokenInfo tokenInfo = SARequestAppInfo.getTokenInfo(requestID);
        // Fails before any connection is opened when requestID has no client credentials.
        if (tokenInfo == TokenInfo.NONE) {
            throw new Exception("SCS::GS::getUserIdAndTokenValidation() Couldn't get tokenInfo."
                    + " please check request ID (" + requestID + ")");
        }

        HttpURLConnection conn = null;
        InputStream inputStream = null;
        Exception throwException = null;
        boolean result = false;

        Log.d(TAG, "SCS::================ getUserIdAndTokenValidation ======================");
        if (CommonUtils.DEBUGGABLE()) {
            Log.d(TAG, "SCS::  accessToken = " + accessToken
                    + " apiUrl = " + apiServerUrl);
        } else {
            Log.d(TAG, "SCS::  accessToken = " + "#### "
                    + "apiUrl = " + apiServerUrl);
        }

        Log.d(TAG, "SCS::===================================================================");

        // This block only prepares the request. openConnection does not contact the server, so
        // nothing is sent until getInputStream.
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("https");
            sb.append("://");

            sb.append(apiServerUrl);
            sb.append("/v2/license/security/authorizeToken?authToken=");
            sb.append(accessToken);

            String getURL = sb.toString();
            URL url = new URL(getURL);

            conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");

            String ClientId = tokenInfo.getClientId();
            String ClientSecret = tokenInfo.getClientSecret();

            Log.d(TAG, "SCS::getUserIdAndTokenValidation()::"
                    + "Request serviceID for (" + requestID + ")");

            String s = new StringBuilder().append(ClientId).append(":").append(ClientSecret).toString();
            if (CommonUtils.DEBUGGABLE()) {
                Log.d(TAG, "SCS::s =" + s);
            }

            conn.setRequestProperty("x-osp-appId", ClientId);

            // Flag 2 is Base64.NO_WRAP, which keeps the header value on one line with no trailing
            // newline.
            conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(s.getBytes(), 2));

            if (CommonUtils.DEBUGGABLE()) {
                Log.d(TAG, "SCS::Basic " + Base64.encodeToString(s.getBytes(), 2));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (conn != null) {
                conn.disconnect();
            }
            throw new Exception("SCS::getUserIdAndTokenValidation()::Exception = " + e.getMessage());
        }

        try {
            if (conn != null) {
                inputStream = conn.getInputStream();

                String xml = convertHttpStreamToString(inputStream);
                result = parseValidationFromXML(xml);
            }
        } catch (FileNotFoundException e) {
            Log.d(TAG,
                    "SCS::getUserIdAndTokenValidation()::FileNotFoundException, it occurs when server doesn't have token, "
                            + "should return validation false");
        } catch (UnknownHostException e) {
            e.printStackTrace();
            throwException = new UnknownHostException(
                    "SCS::getUserIdAndTokenValidation()::UnknownHostException network has some problems, "
                            + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            throwException = new Exception("SCS::getUserIdAndTokenValidation()::Exception other unknown problems, "
                    + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Errors are rethrown only after the finally block has released the connection and the
        // stream.
        if (throwException != null) {
            throw throwException;
        } else {
            return result;
        }
    }

    /**
     * A later tag with the same name overwrites an earlier value. authenticateUserID is read only
     * for logging.
     */
    private static boolean parseValidationFromXML(String xml) throws Exception {
        Log.d(TAG, "SCS::parseValidationFromXML()::content = " + xml);
        boolean validation = false;
        String authorizeCode = null;
        String authorizeDesc = null;
        StringReader strReader = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();

            strReader = new StringReader(xml);
            parser.setInput(strReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if (tag.equals("authorizeCode")) {
                            authorizeCode = parser.nextText();
                            if (CommonUtils.DEBUGGABLE()) {
                                Log.d(TAG, "SCS::parseValidationFromXML()::authorizeCode =" + authorizeCode);
                            }
                        } else if (tag.equals("authorizeDesc")) {
                            authorizeDesc = parser.nextText();
                            Log.d(TAG, "SCS::parseValidationFromXML()::success =" + authorizeDesc);
                        } else if (tag.equals("authenticateUserID")) {
                            String userId = parser.nextText();
                            if (CommonUtils.DEBUGGABLE()) {
                                Log.d(TAG, "SCS::parseValidationFromXML()::userId =" + userId);
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
        } finally {
            if (strReader != null) {
                strReader.close();
            }
        }

        // Code and description must both match exactly. A missing tag leaves its value null, so
        // the result is false.
        if ("LIC_2101".equals(authorizeCode) && "SUCCESS".equals(authorizeDesc)) {
            validation = true;
            Log.d(TAG, "SCS::parseValidationFromXML()::validation true");
        }
        return validation;
    }

    private static String convertHttpStreamToString(InputStream is) {
        // The \A delimiter matches only at the start of input, so the whole stream is one token.
        // An empty body returns an empty string.
        Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }
}
