/*
 * Hosts an account sign-in page in a full-screen WebView and turns how the page ends into the
 * activity result. onCreate reads the request mode and the current wearable's features, then asks
 * PermissionHelper to check permissions. Only the permissionGranted callback builds the sign-in
 * URL, sets up the WebView and loads it; permissionDenied just finishes. The random state put into
 * the URL is passed to SCSConnectionManager along with the JSON the page hands back. Close
 * redirects finish with RESULT_OK, and load errors finish with result code -3.
 */
package com.samsung.android.gearoplugin.activity.connection;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.PermissionHelper;
import com.samsung.android.gearoplugin.util.PermissionInterface;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Locale;

import org.json.JSONObject;

public class SAWebViewActivity extends Activity implements PermissionInterface {
    /**
     * Intent extra key whose value must be a serializable SARequestAppInfo.REQUEST_MODE; if the
     * extra is absent, mRequestMode stays null.
     */
    public static final String REQUEST_MODE_2 = "requestMode";
    public static final String SCS_TOKEN_APP_ALIAS = "wmanager";
    public static final String SCS_TOKEN_REQUEST_HTTPGET_URL = "https://account.samsung.com/accounts/wmanager/signInGate?";
    public static final String SCS_TOKEN_REQUEST_HTTPGET_URL_CHN = "https://account.samsung.cn/accounts/wmanager/signInGate?";
    public static final String SCS_TOKEN_REQUEST_HTTPGET_URL_US = "https://us.account.samsung.com/accounts/wmanager/signInGate?";
    private static final String TAG;
    private CommonDialog mPageLoadingDialog;
    private SARequestAppInfo.REQUEST_MODE mRequestMode;
    private SAWebChromeClient mSAWebChromeClient;
    private String mServerUrl;
    /**
     * Random request value sent as the URL's state parameter and later given to
     * SCSConnectionManager with the returned JSON.
     */
    private int mState;
    private String mUid;
    private PermissionHelper permissionHelper;
    private WebView wv;
    private String mDeviceId = null;
    private String mSerial = "";
    /**
     * Set in onCreate from the wearable feature check. It picks between the TOKEN|CODE|CODE and
     * TOKEN|TOKEN|CODE token types when not linking accounts.
     */
    private boolean mIsGearHasSAClient = false;

    static {
        TAG = SAWebViewActivity.class.getSimpleName();
    }

    /**
     * URL-encodes a query value as UTF-8, so that "A|B" becomes "A%7CB". If encoding throws, the
     * raw value is returned unencoded.
     */
    private String encodeURLParam(String param) {
        try {
            return URLEncoder.encode(param, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return param;
        }
    }

    /**
     * Builds mServerUrl and, as a side effect, writes the auth and API server hosts into both the
     * scs_pref_HM and scs_pref_WMS preference files for mDeviceId. It must run after onCreate has
     * set mDeviceId, mRequestMode and mIsGearHasSAClient.
     */
    private void initWebViewInfo() {
        String clientId;
        // mSerial and mUid are both read from the same android_id secure setting. They are sent as
        // devicePhysicalAddressText and deviceUniqueID.
        this.mSerial = Settings.Secure.getString(getContentResolver(), "android_id");
        String locale = getLocaleString();
        this.mUid = Settings.Secure.getString(getContentResolver(), "android_id");
        // Yields a value from 0 to 99,999,999. It is appended unpadded, so 42 is sent as state=42.
        this.mState = new SecureRandom().nextInt(100000000);
        // The country code chooses the region. 460 selects the .cn gate and the cn- hosts. 310 or
        // 450 select the US gate with the default hosts. Any other value, including null, falls
        // through to the global gate.
        String mnc = SharedCommonUtils.getMCC(this);
        if ("460".equals(mnc)) {
            clientId = SCS_TOKEN_REQUEST_HTTPGET_URL_CHN;
            HostManagerInterface.getInstance().setPreferenceWithFilename(this.mDeviceId, "scs_pref_HM", "auth_server_url", "cn-auth.samsungosp.com");
            HostManagerInterface.getInstance().setPreferenceWithFilename(this.mDeviceId, "scs_pref_HM", "api_server_url", "cn-api.samsungosp.com");
            HostManagerInterface.getInstance().setPreferenceWithFilename(this.mDeviceId, "scs_pref_WMS", "auth_server_url", "cn-auth.samsungosp.com");
            HostManagerInterface.getInstance().setPreferenceWithFilename(this.mDeviceId, "scs_pref_WMS", "api_server_url", "cn-api.samsungosp.com");
            HostManagerInterface.getInstance().logging(TAG, "RL::SCS::this model using Chinese server..." + SCS_TOKEN_REQUEST_HTTPGET_URL_CHN);
        } else if ("310".equals(mnc) || "450".equals(mnc)) {
            clientId = SCS_TOKEN_REQUEST_HTTPGET_URL_US;
            HostManagerInterface.getInstance().setPreferenceWithFilename(this.mDeviceId, "scs_pref_HM", "auth_server_url", "auth.samsungosp.com");
            HostManagerInterface.getInstance().setPreferenceWithFilename(this.mDeviceId, "scs_pref_HM", "api_server_url", "api.samsungosp.com");
            HostManagerInterface.getInstance().setPreferenceWithFilename(this.mDeviceId, "scs_pref_WMS", "auth_server_url", "auth.samsungosp.com");
            HostManagerInterface.getInstance().setPreferenceWithFilename(this.mDeviceId, "scs_pref_WMS", "api_server_url", "api.samsungosp.com");
        } else {
            clientId = "https://account.samsung.com/accounts/wmanager/signInGate?";
            HostManagerInterface.getInstance().setPreferenceWithFilename(this.mDeviceId, "scs_pref_HM", "auth_server_url", "auth.samsungosp.com");
            HostManagerInterface.getInstance().setPreferenceWithFilename(this.mDeviceId, "scs_pref_HM", "api_server_url", "api.samsungosp.com");
            HostManagerInterface.getInstance().setPreferenceWithFilename(this.mDeviceId, "scs_pref_WMS", "auth_server_url", "auth.samsungosp.com");
            HostManagerInterface.getInstance().setPreferenceWithFilename(this.mDeviceId, "scs_pref_WMS", "api_server_url", "api.samsungosp.com");
        }
        // The chosen gate URL already ends in '?', so the query begins "?&clientId=...". The
        // pipe-joined replaceable client IDs are encoded as one value.
        this.mServerUrl = clientId + "&clientId=" + "SA_CLIENT_ID" + "&replaceableClientId=" + encodeURLParam("SA_CLIENT_ID" + "|" + "SA_CLIENT_ID_2" + "|" + "SA_CLIENT_ID_3");
        // Account linking always asks for codes. Otherwise the first token type depends on whether
        // the wearable reports its own account client.
        if (this.mRequestMode == SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_ACCOUNT_LINKING) {
            this.mServerUrl += "&tokenType=" + encodeURLParam("CODE|CODE|CODE");
        } else if (this.mIsGearHasSAClient) {
            this.mServerUrl += "&tokenType=" + encodeURLParam("TOKEN|CODE|CODE");
        } else {
            this.mServerUrl += "&tokenType=" + encodeURLParam("TOKEN|TOKEN|CODE");
        }
        // Appends the remaining device fields. Model, IDs and locale are encoded, while state and
        // the SDK level are plain integers. rgtRtnHttpMethod=GET is sent as a fixed value.
        this.mServerUrl += "&state=" + this.mState + "&deviceType=APP&deviceModelID=" + encodeURLParam(Build.MODEL) + "&deviceUniqueID=" + encodeURLParam(this.mUid) + "&devicePhysicalAddressText=" + encodeURLParam(this.mSerial) + "&deviceOSVersion=" + Build.VERSION.SDK_INT + "&competitorDeviceYNFlag=Y&rgtRtnHttpMethod=GET&locale=" + encodeURLParam(locale);
        HostManagerInterface.getInstance().logging(TAG, "RL::locale = " + locale + " deviceModelID : " + Build.MODEL + " deviceOSVersion : " + Build.VERSION.SDK_INT + " serial : " + this.mSerial);
    }

    /**
     * Creates the modal loading dialog, which cannot be dismissed by touching outside it. Handler
     * cases 50 and 100 use this dialog, so it has to exist before those messages are handled.
     */
    private void setPageLoadingDialog() {
        this.mPageLoadingDialog = new CommonDialog(this, 0, 4, 0);
        this.mPageLoadingDialog.createDialog();
        this.mPageLoadingDialog.setMessage(getResources().getString(R.string.ss_loading_ing_abb));
        this.mPageLoadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Sets up only the state needed to build the URL and then starts the permission check. The
     * WebView is not created here; it is created when PermissionHelper calls permissionGranted.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HostManagerUtils.setRequestedOrientation(this, 1);
        HostManagerInterface.getInstance().logging(TAG, "RL::SCS::onCreate()");
        Intent mIntent = getIntent();
        if (mIntent != null && mIntent.hasExtra(REQUEST_MODE_2)) {
            this.mRequestMode = (SARequestAppInfo.REQUEST_MODE) mIntent.getSerializableExtra(REQUEST_MODE_2);
        }
        this.mDeviceId = HostManagerUtils.getCurrentDeviceID(this);
        // Looks up whether the current wearable supports "support.samsung.account"; the result
        // feeds the tokenType choice in initWebViewInfo.
        this.mIsGearHasSAClient = Utilities.isSupportFeatureWearable(this.mDeviceId, "support.samsung.account");
        HostManagerInterface.getInstance().logging(TAG, "RL::SCS::onCreate() requestMode : " + this.mRequestMode);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.permissionHelper = PermissionHelper.getInstance(this, this);
        this.permissionHelper.checkForPermissionNeedToGuide(false);
    }

    /**
     * Called by PermissionHelper once all permissions are granted. The order is URL first, then
     * layout and WebView, then clients, then the load, and the loading dialog last.
     */
    public void permissionGranted() {
        Log.d(TAG, "permissionGranted() all permission is granted");
        initWebViewInfo();
        setContentView(R.layout.webview_dialog);
        this.wv = (WebView) findViewById(R.id.webView1);
        WebSettings webSettings = this.wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Exposes this activity to page scripts under the name "android".
        this.wv.addJavascriptInterface(this, "android");
        // Layer type 1 is LAYER_TYPE_SOFTWARE, and cache mode 2 is LOAD_NO_CACHE, so every load
        // fetches fresh pages.
        this.wv.setLayerType(1, null);
        webSettings.setCacheMode(2);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.mSAWebChromeClient = new SAWebChromeClient(new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 50 shows the loading dialog, but not while the activity is
                    // finishing.
                    case 50:
                        if (SAWebViewActivity.this.isFinishing()) {
                            return;
                        }
                        SAWebViewActivity.this.mPageLoadingDialog.show();
                        return;
                    // Message 100 dismisses the dialog only if it is showing and the activity is
                    // still alive.
                    case 100:
                        if (!SAWebViewActivity.this.isFinishing() && SAWebViewActivity.this.mPageLoadingDialog.isShowing()) {
                            SAWebViewActivity.this.mPageLoadingDialog.dismiss();
                            return;
                        }
                        return;
                    // Message 101 carries a JSONObject in msg.obj. A new SCSConnectionManager gets
                    // the request mode, serial and state so it can continue with the token or auth
                    // code.
                    case 101:
                        new SCSConnectionManager(SAWebViewActivity.this, SAWebViewActivity.this.mRequestMode, SAWebViewActivity.this.mSerial, SAWebViewActivity.this.mState).startTokenOrAuthCodeProcess((JSONObject) msg.obj);
                        return;
                    default:
                        return;
                }
            }
        });
        this.wv.setWebChromeClient(this.mSAWebChromeClient);
        this.wv.setWebViewClient(new WebViewClient() {
            // Logs each URL. Only URLs containing "close=true" are handled specifically. For
            // example, "...close=true&closedAction=signInSuccess" sets the signing flag true and
            // finishes with RESULT_OK. "...close=true" without closedAction reloads mServerUrl
            // instead.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                HostManagerInterface.getInstance().logging(SAWebViewActivity.TAG, "RL::SCS::webview::shouldOver : " + url);
                if (!url.contains("close=true")) {
                    return false;
                }
                // The flag is cleared first and set again only on success, so any other
                // closedAction leaves it false but still finishes with RESULT_OK.
                if (url.contains("closedAction")) {
                    MobileWebStoreUtils.setProgressSignning(false);
                    if (url.contains("signInSuccess")) {
                        MobileWebStoreUtils.setProgressSignning(true);
                    }
                    SAWebViewActivity.this.setResult(-1);
                    SAWebViewActivity.this.finish();
                } else {
                    view.loadUrl(SAWebViewActivity.this.mServerUrl);
                }
                // Returns false on every path, so the WebView still loads the requested URL
                // itself.
                return false;
            }

            // Any load error ends sign-in at once with result code -3.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                HostManagerInterface.getInstance().logging(SAWebViewActivity.TAG, "RL::SCS::onReceivedError : errCode " + errorCode + ", desc : " + description);
                SAWebViewActivity.this.setResult(-3);
                SAWebViewActivity.this.finish();
            }

            // Pages without "closedAction=signInSuccess", or with an empty URL, clear the signing
            // flag. The success page logs its HTML to the console, sets the flag, finishes with
            // RESULT_OK and disables the exit animation.
            public void onPageFinished(WebView view, String url) {
                HostManagerInterface.getInstance().logging(SAWebViewActivity.TAG, "RL::SCS::webview::onPageFinished...");
                if (TextUtils.isEmpty(url) || !url.contains("closedAction=signInSuccess")) {
                    MobileWebStoreUtils.setProgressSignning(false);
                    return;
                }
                view.loadUrl("javascript:console.log(document.getElementsByTagName('html')[0].innerHTML);");
                HostManagerInterface.getInstance().logging(SAWebViewActivity.TAG, "RL::SCS::chrome::onConsoleMsg : finish webview activity!!");
                MobileWebStoreUtils.setProgressSignning(true);
                SAWebViewActivity.this.setResult(-1);
                SAWebViewActivity.this.finish();
                SAWebViewActivity.this.overridePendingTransition(0, 0);
            }
        });
        this.wv.resumeTimers();
        this.wv.loadUrl(this.mServerUrl);
        setPageLoadingDialog();
    }

    /**
     * Called when the permission check fails; the WebView is never created in this case.
     */
    public void permissionDenied() {
        Log.d(TAG, "permissionDenied() finish the activity");
        finish();
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy() called");
        super.onDestroy();
    }

    /**
     * Passes the system result to PermissionHelper, which then calls permissionGranted or
     * permissionDenied.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult requestCode: " + requestCode);
        this.permissionHelper.onPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns the default locale as the locale parameter, or an empty string if there is none.
     */
    private static String getLocaleString() {
        Locale locale = Locale.getDefault();
        String localeString = "";
        if (locale != null) {
            String language = locale.getLanguage();
            String country = locale.getCountry();
            // For non-Chinese locales, toString is used as is, for example "en_US". For Chinese it
            // is rebuilt as language plus an optional "_country", so a zh_CN locale with a script
            // is sent as "zh_CN" without the script suffix that toString would add.
            if (!"zh".equals(language)) {
                localeString = locale.toString();
            } else if (!(language.length() == 0 && country.length() == 0)) {
                StringBuilder builder = new StringBuilder(11);
                builder.append(language);
                if (country.length() > 0) {
                    builder.append('_');
                }
                builder.append(country);
                localeString = builder.toString();
            }
        }
        Log.i(TAG, "getLocaleString() localeString: " + localeString);
        return localeString;
    }
}
