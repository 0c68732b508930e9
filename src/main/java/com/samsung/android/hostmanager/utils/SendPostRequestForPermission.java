/*
 * Reports a permission decision for a wearable app to a web store server with an HTTPS POST.
 * Callers fill shared static fields through the setters, then call sendSetPermissionToServer. That
 * method may first load overrides from a test config file on external storage (engineering builds
 * only). It then takes the server domain from a stored preference or starts getDomainTask to fetch
 * it. Finally it either broadcasts a login request or starts sendHttpPostRequestTask, which reads
 * the same static fields on a worker thread. When the domain has to be fetched first,
 * getDomainTask.onPostExecute makes that final choice once the domain is known.
 */
package com.samsung.android.hostmanager.utils;

import com.samsung.android.hostmanager.log.Log;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.NoSuchElementException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPostRequestForPermission {

    /**
     * Static, like every other field here, so values set through one instance are seen by all
     * instances and by both background tasks.
     */
    private static String accessToken;
    /**
     * An empty string means no override; when the test config supplies a non-empty value, the POST
     * task uses it in place of accessToken.
     */
    private static String configAccessToken = "";
    private static String loginResult;
    private static boolean loginRequired;
    private static String code;
    private static String CID = null;
    private static String Connect, PermissionGroupLebel,PermissionLabel,URLLINK, acl;
    private static final String TEST_WEB_STORE_FOLDER = "test_web_store";
    private static final String PARAMETERS_FILE_LOCAL_PATH =
            TEST_WEB_STORE_FOLDER + File.separator + "test_config.txt";
    private static final String TAG = SendPostRequestForPermission.class.getSimpleName();
    /**
     * One shared domain task; it is replaced by a new instance only after it has finished, because
     * an AsyncTask object can run only once.
     */
    private static getDomainTask mgetDomainTask = new getDomainTask();

    public static final int LOLLIPOP_MR1 = 22;

    public SendPostRequestForPermission(){}

    /**
     * The value is stored as CID and sent as the cID parameter.
     */
    public void setGearAppsUrl(String cIDVal) {
        CID = cIDVal;
    }

    /**
     * The incoming reason is not stored as given; checkGMStateAndReason may replace it with the GM
     * state.
     */
    public void setConnect(String connectVal, String deviceId) {
        Connect = checkGMStateAndReason(connectVal, deviceId);
    }

    public void setPermissionGroupLebel(String mPermissionGroupLebel) {
        PermissionGroupLebel = mPermissionGroupLebel;
    }

    public void setPermissionLabel(String permissionLabel) {
        PermissionLabel = permissionLabel;
    }

    public void setAcl(String aclVal) {
        acl = aclVal;
    }

    public void setAccessToken(String accessTokenVal) {
        accessToken = accessTokenVal;
    }

    public void setLoginRequired(boolean loginrequired) {

        loginRequired = loginrequired;
    }
    /**
     * Writes the static field through the instance, so the code is shared by every instance.
     */
    public void setCode(String code){this.code = code;}

    /*
     * Unless the reason is already -400 or -1001, replaces it with the GM state
     * when that state is not 1 (0 when no package manager is available).
     * */
    public String checkGMStateAndReason(String reason, String deviceId) {
        // reason must be non-null because equals is called on it; the package manager is looked up
        // even when the reason is kept.
        IPackageManager pm = CommonUtils.getPackageManager(deviceId);

        int gmState;
        if (!reason.equals("-400")
                && !reason.equals("-1001")) {

            if (pm != null) {
                gmState = pm.checkGMState();
                Log.d(TAG, "GM status : "+gmState);
            } else {
                gmState = 0;
                Log.d(TAG, "pm is null");
            }

            // For example, reason "-5" with gmState 2 returns "2", while gmState 1 returns "-5"
            // unchanged; "-400" and "-1001" always pass through.
            if (gmState != 1) {
                reason = Integer.toString(gmState);
            }
        }
        return reason;
    }


    public void sendSetPermissionToServer(Context context, String deviceId) {
        Log.d(TAG, "sendSetPermissionToServer");
        File testWebStore = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator + TEST_WEB_STORE_FOLDER);
        Log.d(TAG, " sendSetPermissionToServer() testWebStore.exists(): "+testWebStore.exists());
        // Overrides from the test file apply only when the version name marks an engineering build
        // and the test folder exists.
        if (isEngBuild() && testWebStore.exists()) {
            File localParametersFile = new File(Environment.getExternalStorageDirectory()
                    + File.separator + PARAMETERS_FILE_LOCAL_PATH);
            Log.d(TAG, "sendSetPermissionToServer() localParametersFile.exists()"+localParametersFile.exists());
            if (localParametersFile.exists()) {
                // Can set URLLINK and configAccessToken; URLLINK is overwritten right after by the
                // stored preference.
                processLinebyLine(localParametersFile);
            }
        }

        // The stored domain has no scheme; it is prefixed below.
        URLLINK = PrefUtils.getWebStoreDomianPref(context,"web_store_Domain");

        // With no stored domain the fetch runs asynchronously, URLLINK stays empty here, and the
        // block below is skipped; onPostExecute makes the same choice after the fetch.
        if(URLLINK == null || (URLLINK != null && URLLINK.equals(""))){
            // an AsyncTask can only be executed once, so a finished task is replaced
            if(mgetDomainTask == null || mgetDomainTask.getStatus() == AsyncTask.Status.FINISHED) {
                mgetDomainTask = new getDomainTask();
            }
            if (mgetDomainTask.getStatus() != AsyncTask.Status.RUNNING) {
                mgetDomainTask.execute();
            }

        }else{
            URLLINK = "https://" + URLLINK;
        }

       // Three outcomes in priority order: broadcast a login request, post with a token, or post
       // without one; if none matches, nothing is sent.
       if (URLLINK != null && !URLLINK.equals("")) {
                    if (loginRequired && accessToken == null) {
                        Log.d(TAG, "sendSetPermissionToServer() launchSamsungAccountLoginActivity");
                        launchSamsungAccountLoginActivity(deviceId);
                    } else if (accessToken != null || !configAccessToken.equals("")) {
                        loginResult = Integer.toString(0);
                        sendHttpPostRequestTask postTask = new sendHttpPostRequestTask();
                        postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else if (code == null && !loginRequired && CID != null) {
                        sendHttpPostRequestTask postTask = new sendHttpPostRequestTask();
                        postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

    }

    private static String convertHttpStreamToString(InputStream is) {

        // The "\\A" delimiter matches only the start of input, so the whole stream comes back as
        // one token; an empty stream yields "".
        java.util.Scanner s = new java.util.Scanner(is, "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /**
     * Feeds each line of the test config file to the single-line parser; a missing file is only
     * printed, leaving the values unchanged.
     */
    private static void processLinebyLine(File file) {

        try {
            java.util.Scanner sc = new java.util.Scanner(file);
            while (sc.hasNextLine())
                processLinebyLine(sc.nextLine());
            sc.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Splits a line on "=": "UrlLink=abc" sets URLLINK to "abc"; "a=b=c" yields value "b";
     * "accessTokenValue" or "accessTokenValue=" yields "" through the NoSuchElementException path.
     */
    private static void processLinebyLine(String line) {

        java.util.Scanner s2 = new java.util.Scanner(line);
        s2.useDelimiter("=");
        // An empty line has no token and is only logged.
        if (s2.hasNext()) {

            String paramName = null;

            try {
                paramName = s2.next();
                String paramValue = s2.next();

                setValuesForParameters(paramName, paramValue);

            } catch (NoSuchElementException e) {
                setValuesForParameters(paramName, "");
            }
        } else {
            Log.d("TAG", "Empty or invalid line. Unable to process.");
        }
    }

    /**
     * Only the two names below are recognized; any other name is ignored. paramName is non-null
     * here because the caller checked hasNext first.
     */
    private static void setValuesForParameters(String paramName, String paramValue) {

        if (paramName.equals("UrlLink")) {
            URLLINK = paramValue;
        }
        if (paramName.equals("accessTokenValue")) {
            configAccessToken = paramValue;
        }

    }

    /**
     * Packs the current shared fields into a Bundle under the "bundle" extra and broadcasts it
     * with the device id; no POST is sent on this path.
     */
    private static void launchSamsungAccountLoginActivity(String deviceId) {
        Bundle params = new Bundle();
        params.putString("cID", CID);
        params.putString("Connect", Connect);
        params.putString("PermissionGroupLabel",PermissionGroupLebel);
        params.putString("PermissionLabel",PermissionLabel);
        params.putString("URLLINK", URLLINK);
        params.putString("Code", code);
        Intent intent = new Intent("com.samsung.android.gearplugin.launch.WEB_STORE_LOGIN_ACTIVITY");
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("bundle", params);
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);

    }

    /**
     * Reads the app's own version name; a missing package entry or a null version name counts as
     * not an engineering build.
     */
    private static boolean isEngBuild() {
        PackageInfo pInfo = null;
        try {
            pInfo = HMApplication.getAppContext().getPackageManager().getPackageInfo(HMApplication.getAppContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pInfo == null) {
            return false;
        }
        String gmVersion = pInfo.versionName;
        Log.d(TAG, "GM Version :"+gmVersion);
        return gmVersion != null && gmVersion.contains("ENG");
    }

    public static class sendHttpPostRequestTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            Thread.currentThread().setName("AST:sendHttpPostRequestTask");
            Log.d(TAG, "sendHttpPOSTTask doInBackground");
            String setPermissionURL = URLLINK + "/api/setPermission.as";

            Log.d(TAG, "sendHttpPOSTTask doInBackground setPermission URL =" + setPermissionURL);

            Log.d(TAG, "sendHttpPostRequestTask for Permissions Excuting Noraml API for M Os and higher");

            HttpsURLConnection httpsURLConnection = null;
            File localParametersFile = new File(Environment.getExternalStorageDirectory()
                    + File.separator + PARAMETERS_FILE_LOCAL_PATH);
            OutputStream os = null;

            try {
                httpsURLConnection = (HttpsURLConnection) new URL(setPermissionURL).openConnection();

                httpsURLConnection.setRequestMethod("POST");
                // The connection uses a socket factory built from the system certificates rather
                // than the default one.
                SSLSocketFactory socketFactory = CommonUtils.createSystemCertificates().getSocketFactory();
                httpsURLConnection.setSSLSocketFactory(socketFactory);
                httpsURLConnection.setDoOutput(true);
                // A non-empty config token replaces the real token for this and all later
                // requests.
                if (configAccessToken.equals("") == false) {
                    accessToken = configAccessToken;
                }

                // With no connected device of that type, Connect is forced to "-1001", a value
                // checkGMStateAndReason also passes through unchanged.
                if(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear") == null){
                    Connect = Integer.toString(-1001);
                }

                Log.d(TAG, "sendHttpPOSTTask doInBackground CID="+CID);
                Log.d(TAG, "sendHttpPOSTTask doInBackground Connect="+Connect);
                Log.d(TAG, "sendHttpPOSTTask doInBackground loginResult="+loginResult);
                Log.d(TAG, "sendHttpPOSTTask doInBackground PermissionCode="+code);
                Log.d(TAG, "sendHttpPOSTTask doInBackground PermissionGroupLebel="+PermissionGroupLebel);
                Log.d(TAG, "sendHttpPOSTTask doInBackground PermissionLabel="+PermissionLabel);
                // Only whether a token exists is logged, never its value.
                Log.d(TAG, "sendHttpPOSTTask doInBackground accessTokenValue="+(accessToken != null ? "<hidden>" : null));
                Log.d(TAG, "sendHttpPOSTTask doInBackground acl="+acl);

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("cID", CID)
                        .appendQueryParameter("Connect", Connect)
                        .appendQueryParameter("LoginResult", loginResult)
                        .appendQueryParameter("PermissionCode", code)
                        .appendQueryParameter("PermissionGroupLabel",PermissionGroupLebel)
                        .appendQueryParameter("PermissionLabel",PermissionLabel)
                        .appendQueryParameter("at",accessToken)
                        .appendQueryParameter("acl",acl);
                // The encoded query serves as the form body, for example
                // "cID=1&Connect=0&LoginResult=0&...".
                String query = builder.build().getEncodedQuery();

                os = httpsURLConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                // Reading the response code completes the request; any code other than 200 is
                // neither logged nor retried.
                int responseCode = httpsURLConnection.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK) {

                    Log.d(TAG, "SendPermission is sent successfully");
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the stream again here for the case where an exception was thrown before
                // the close above.
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
            }
            // Pool threads are reused, so the thread name set at the start is reset before
            // returning.
            Thread.currentThread().setName("AST:HM");
            return null;
        }
    }

    public static class getDomainTask extends AsyncTask<Void, Void, String> {


        @Override
        protected String doInBackground(Void... voids) {
            Thread.currentThread().setName("AST:getDomainTask");
            String domain = null;
            // The MCC comes from the test config first, then from the device; an empty device MCC
            // becomes "", which still gives a valid query.
            String mccOfDevice =  CommonUtils.getMCCFromTestconfig();
            if(mccOfDevice == null) {
                mccOfDevice = SharedCommonUtils.getMCC(HMApplication.getAppContext());
                if(TextUtils.isEmpty(mccOfDevice)){
                    mccOfDevice = "";
                }
            }
            String getDomainURLTestConfig =  CommonUtils.getDomainUrlForWebStore();
            String getDomainURL = null;
            // The SDK version is only logged; every OS version takes the same request path.
            int curreentOSVersion = Build.VERSION.SDK_INT;
            Log.d(TAG, "getDomainForWebStore curreentOSVersion:"+curreentOSVersion);
            Log.d(TAG, "getDomainForWebStore getDomainURLTestConfig:"+getDomainURLTestConfig);
            getDomainURL = "https://" + getDomainURLTestConfig +"/api/getDomain.as?mcc="+mccOfDevice;

                    Log.d(TAG, "getDomainTask doInBackground Excuting normal API for M OS and higher.");
                    HttpsURLConnection httpsURLConnection = null;
                    File localParametersFile = new File(Environment.getExternalStorageDirectory()
                            + File.separator + PARAMETERS_FILE_LOCAL_PATH);
                    InputStream is = null;

                    try {
                        URL url = new URL(getDomainURL);
                        httpsURLConnection = (HttpsURLConnection) url.openConnection();
                        httpsURLConnection.setRequestMethod("GET");
                        SSLSocketFactory socketFactory = CommonUtils.createSystemCertificates().getSocketFactory();
                        httpsURLConnection.setSSLSocketFactory(socketFactory);

                        int statusCode = httpsURLConnection.getResponseCode();
                        if (statusCode == HttpsURLConnection.HTTP_OK) {
                            is = httpsURLConnection.getInputStream();
                            String strResponse = convertHttpStreamToString(is);
                            Log.d(TAG, "getDomainForWebStore() strResponse"+strResponse);
                             /* Parse the json string */
                            JSONObject jsonRootObject = new JSONObject(strResponse);
                            String returnCode = jsonRootObject.getString("returnCode");
                            String errorCode = jsonRootObject.getString("errorCode");
                            domain = jsonRootObject.getString("domain");
                            Log.d(TAG, "getDomainTask doInBackground returnCode"+returnCode);
                            Log.d(TAG, "getDomainTask doInBackground errorCode"+errorCode);
                            Log.d(TAG, "getDomainTask doInBackground domain"+domain);
                            // Storing the domain lets later calls to sendSetPermissionToServer
                            // skip this fetch; the MCC used is stored alongside it.
                            PrefUtils.updateWebStoreDomainPref(HMApplication.getAppContext(),"web_store_Domain", domain);
                            PrefUtils.updateWebStoreDomainPref(HMApplication.getAppContext(),"web_store_mcc", mccOfDevice);
                            // Sets the shared base URL that onPostExecute and the POST task read.
                            URLLINK = "https://" + domain;
                        } else {
                            domain = null;
                            Log.d(TAG, "Http error " + statusCode);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (httpsURLConnection != null) {
                            httpsURLConnection.disconnect();
                        }
                    }

            Thread.currentThread().setName("AST:HM");
            return domain;
        }
        @Override
        protected void onPostExecute(String s) {

            if (loginRequired && accessToken == null) {
                launchSamsungAccountLoginActivity(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
            } else if (accessToken != null || !configAccessToken.equals("")) {
                loginResult = Integer.toString(0);
                sendHttpPostRequestTask postTask = new sendHttpPostRequestTask();
                postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (code == null && !loginRequired && CID != null) {
                sendHttpPostRequestTask postTask = new sendHttpPostRequestTask();
                postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

}
