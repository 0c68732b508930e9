/*
 * Checks an access token against the account server and reads details of the phone's Samsung
 * account. The validation path builds an HTTPS GET to the server's authorizeToken endpoint with
 * the token in the query. It signs the request with the service's client id and secret as HTTP
 * Basic credentials, reads the whole reply as text and parses its XML for a success code. A
 * not-found reply counts as an invalid token, while network and other failures are thrown to the
 * caller. The remaining static helpers look up the account through AccountManager, build the
 * account app's sign-in and settings intents, and pick the server host by network country.
 */
package com.samsung.android.hostmanager.sharedlib.samsungaccount;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo.SERVICE_ID;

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
     * Looks up the service's credentials from requestID and defers to the four-argument overload,
     * passing a null context, which that overload never reads.
     */
    public static boolean getUserIdAndTokenValidation(String accessToken, String apiServerUrl, int requestID)
            throws Exception {
        return getUserIdAndTokenValidation(null, accessToken, apiServerUrl, SARequestAppInfo.getTokenInfo(requestID));
    }

    /** As above, for the client of the given service. */
    public static boolean getUserIdAndTokenValidation(Context context, String accessToken, String apiServerUrl,
            SERVICE_ID tokenInfo) throws Exception {
        // Fails before any connection is opened when the service has no client credentials.
        if (tokenInfo == null || tokenInfo == SERVICE_ID.NONE) {
            throw new Exception("SCS::GS::getUserIdAndTokenValidation() Couldn't get tokenInfo."
                    + " please check service ID (" + tokenInfo + ")");
        }
        // Used only in the log below.
        int requestID = tokenInfo.getID();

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

        // Any failure while building the request, such as a malformed URL from a bad host, closes
        // the connection and is rethrown as a plain Exception that carries only the original
        // message.
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("https");
            sb.append("://");

            // apiServerUrl is a bare host with no scheme, such as the result of
            // getServerUrlFromToken(0, token); the path and the token are appended after it.
            sb.append(apiServerUrl);
            sb.append("/v2/license/security/authorizeToken?authToken=");
            sb.append(accessToken);

            String getURL = sb.toString();
            URL url = new URL(getURL);

            conn = (HttpURLConnection)url.openConnection();
            // Connect timeout in milliseconds, here 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");

            String ClientId = tokenInfo.getClientId();
            String ClientSecret = tokenInfo.getClientSecret();

            Log.d(TAG, "SCS::getUserIdAndTokenValidation()::"
                    + "Request serviceID for (" + requestID + ")");

            // Joined as id:secret, the form that HTTP Basic encodes.
            String clientCredentials = new StringBuilder().append(ClientId).append(":").append(ClientSecret).toString();
            if (CommonUtils.DEBUGGABLE()) {
                Log.d(TAG, "SCS::s =" + clientCredentials);
            }

            conn.setRequestProperty("x-osp-appId", ClientId);

            // NO_WRAP keeps the header value on one line with no trailing newline.
            conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(clientCredentials.getBytes(), Base64.NO_WRAP));

            if (CommonUtils.DEBUGGABLE()) {
                Log.d(TAG, "SCS::Basic " + Base64.encodeToString(clientCredentials.getBytes(), Base64.NO_WRAP));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (conn != null) {
                conn.disconnect();
            }
            throw new Exception("SCS::getUserIdAndTokenValidation()::Exception = " + e.getMessage());
        }

        // The request goes out here, when the input stream is first read. HttpURLConnection raises
        // FileNotFoundException for a not-found reply, which leaves result false without an error.
        // UnknownHostException keeps its type so callers can tell a network failure apart;
        // everything else, XML parse errors included, becomes a plain Exception. Exceptions are
        // held until the finally block has released the connection and the stream.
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

        // A stored failure takes precedence, and result is still false whenever one was recorded.
        if (throwException != null) {
            throw throwException;
        } else {
            return result;
        }
    }

    /**
     * Walks the pull events, keeping the text of the last authorizeCode and authorizeDesc
     * elements; authenticateUserID is only logged. The token is valid only when both match
     * exactly: authorizeCode LIC_2101 with authorizeDesc SUCCESS gives true, while a missing
     * element or any other code gives false. Parse errors are not caught here and reach the
     * caller.
     */
    private static boolean parseValidationFromXML(String xml) throws Exception {
        if (CommonUtils.DEBUGGABLE()) {
            Log.d(TAG, "SCS::parseValidationFromXML()::content = " + xml);
        }
        boolean validation = false;
        String authorizeCode = null;
        String authorizeDesc = null;
        StringReader strReader = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces on, getName returns the local name, so prefixed tags still match.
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
                            // nextText leaves the parser on the end tag, so the next() at the
                            // bottom of the loop moves past the element.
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

        if ("LIC_2101".equals(authorizeCode) && "SUCCESS".equals(authorizeDesc)) {
            validation = true;
            Log.d(TAG, "SCS::parseValidationFromXML()::validation true");
        }
        return validation;
    }

    private static String convertHttpStreamToString(InputStream is) {
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token; an empty stream gives "".
        Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    // ---- the phone's Samsung account ----

    private static final String SAMSUNG_ACCOUNT_TYPE = "com.osp.app.signin";
    private static final String SA_ACTION_LOGIN = "com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT";
    private static final String SA_ACTION_ACCOUNT_SETTING = "com.msc.action.samsungaccount.accountsetting";
    private static final String API_SERVER_URL = "api.samsungosp.com";
    private static final String AUTH_SERVER_URL = "auth.samsungosp.com";
    private static final String API_SERVER_URL_CHN = "cn-api.samsungosp.com";
    private static final String AUTH_SERVER_URL_CHN = "cn-auth.samsungosp.com";
    /**
     * Mobile country code compared against getMCC to choose the Chinese servers.
     */
    private static final String MCC_CHINA = "460";

    /**
     * A null context gives null rather than an empty array, so callers check both.
     */
    public static Account[] getAccountArray(Context context, String accountType) {
        return context == null ? null : AccountManager.get(context).getAccountsByType(accountType);
    }

    /**
     * On the maker's phones: an account of the Samsung account type is on the phone. Elsewhere:
     * the web sign-in left an access token.
     */
    public static boolean isSignedIn(Context context) {
        // On other phones the context must be non-null, since the preferences are read without a
        // check.
        if (SharedCommonUtils.isSamsungDevice()) {
            Account[] accounts = getAccountArray(context, SAMSUNG_ACCOUNT_TYPE);
            return accounts != null && accounts.length > 0;
        }
        String token = context.getSharedPreferences("SA_PREF_DATA", Context.MODE_PRIVATE).getString("access_token", "");
        return token != null && !token.isEmpty();
    }

    /** The login id (the account's name) of the phone's Samsung account, "" without one. */
    public static String getSALoginID(Context context) {
        Account[] accounts = getAccountArray(context, SAMSUNG_ACCOUNT_TYPE);
        // Only the first account is used when several exist.
        return (accounts != null && accounts.length > 0) ? accounts[0].name : "";
    }

    /** The version code of the account app, -1 when it is missing. */
    public static int getSamsungAccountVersion(Context context) {
        try {
            // The package looked up is the one named by the account type constant; lookup failures
            // other than NameNotFoundException are not caught.
            return context.getPackageManager().getPackageInfo(SAMSUNG_ACCOUNT_TYPE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** The account app's sign-in screen, on behalf of packageName. */
    public static Intent getSamsungAccountIntent(String packageName) {
        // The extras name the calling package, the protocol version and the add-account mode for
        // the account app.
        Intent intent = new Intent(SA_ACTION_LOGIN);
        intent.putExtra("mypackage", packageName);
        intent.putExtra("OSP_VER", "OSP_02");
        intent.putExtra("MODE", "ADD_ACCOUNT");
        return intent;
    }

    /** The account app's settings of the signed-in account. */
    public static Intent getSamsungAccountSettingIntent(Context context) {
        // The context is not read.
        return new Intent(SA_ACTION_ACCOUNT_SETTING);
    }

    public static void launchSamsungAccountLogin(Activity activity, int requestCode) {
        // Failures, such as no activity handling the action, are only logged, so the caller then
        // gets no result for requestCode.
        try {
            activity.startActivityForResult(getSamsungAccountIntent(activity.getPackageName()), requestCode);
        } catch (Exception e) {
            Log.e(TAG, "launchSamsungAccountLogin() " + e.getMessage());
        }
    }

    public static void launchSamsungAccountLogin(Fragment fragment, int requestCode) {
        try {
            // requireContext throws when the fragment isn't attached; that is caught and logged
            // like a launch failure.
            fragment.startActivityForResult(getSamsungAccountIntent(fragment.requireContext().getPackageName()),
                    requestCode);
        } catch (Exception e) {
            Log.e(TAG, "launchSamsungAccountLogin() " + e.getMessage());
        }
    }

    /**
     * The account server that serves a token: type 0 the API server, 1 the auth server. Accounts
     * of a phone on a Chinese network (MCC 460) are served by the Chinese servers.
     */
    public static String getServerUrlFromToken(int type, String token) {
        // Without an application context the China check is false. Any type other than 1 gives the
        // API server: type 1 on a network with MCC 460 gives the Chinese auth server, and type 0
        // elsewhere gives the global API server. The token isn't read.
        Context context = com.samsung.android.hostmanager.HMApplication.getAppContext();
        boolean china = context != null && MCC_CHINA.equals(SharedCommonUtils.getMCC(context));
        if (type == 1) {
            return china ? AUTH_SERVER_URL_CHN : AUTH_SERVER_URL;
        }
        return china ? API_SERVER_URL_CHN : API_SERVER_URL;
    }

    /**
     * One field (such as "birthdate") of the signed-in user's profile. The profile lives with the
     * account service, which this build doesn't reach: "" (no value), which callers take as not
     * known.
     */
    public static String getUserProfileInfo(String accessToken, String apiServerUrl, String userId, String field) {
        Log.d(TAG, "getUserProfileInfo() " + field + " is not available");
        return "";
    }
}
