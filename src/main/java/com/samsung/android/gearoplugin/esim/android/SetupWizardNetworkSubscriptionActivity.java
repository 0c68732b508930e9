/*
 * Runs a carrier subscription web page for a paired device and turns what the page returns into
 * host-manager OpenID requests or activity results. onCreate reads the device id, the caller tag
 * and a serialized MobileNetworksInfo from the launching intent, registers
 * MobileNetworkSetupHandler with HostManagerInterface, and loads the URL into a CustomWebView that
 * has a JavaScript bridge chosen by webview type. The web flow leaves through sendOpenIDData and
 * sendUrlData, whose branches are chosen by the entry point. Host-manager messages arrive on the
 * handler, which can reload the page with new request data, record a downloaded profile id or
 * close the screen. isFinished is set before deliberate closes so that onUserLeaveHint does not
 * report a background event to the watch during OOBE.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.annotation.Nullable;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonCircleProgress;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.GMFeatureInfo;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.esim.android.model.OperatorFeature;
import com.samsung.android.gearoplugin.esim.android.model.UIStep;
import com.samsung.android.hostmanager.aidl.WebviewDataHeaders;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements LoadUrlListener, whose sendOpenIDData and sendUrlData callbacks are the two ways the
 * web flow hands its OpenID result back to this screen.
 */
public class SetupWizardNetworkSubscriptionActivity extends Activity implements LoadUrlListener {
    private final static String TAG = SetupWizardNetworkSubscriptionActivity.class.getSimpleName();

    private CustomWebView mWebView;
    private String mFrom;
    private String mUrl;
    private String mDeviceId;
    /**
     * Set to true just before each deliberate finish. It is read only by onUserLeaveHint, so a
     * close that the code started is not reported as the user backgrounding the setup.
     */
    private boolean isFinished = false;
    /**
     * Armed by the first back press on the double-press path and cleared 2000 ms later by a posted
     * Runnable.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private HostManagerInterface mHostManagerInterface;
    private MobileNetworksInfo mMobileNetworksInfo;
    /**
     * Copied from MobileNetworksInfo. It decides whether a disconnect with a known profile id ends
     * in RESULT_OK, and whether message 6118 gets an "allow" reply. It is also passed to the
     * AndroidSubscriptionManager bridge.
     */
    private boolean mProfileBackgroundDownload;
    private CommonCircleProgress mCircleProgress;
    /**
     * Message codes understood by ProgressBarHandler. sendUrlData sends PROGRESSBAR_SHOW.
     * MobileNetworkSetupHandler hides the spinner directly rather than through these codes.
     */
    public static final int PROGRESSBAR_SHOW = 0;
    public static final int PROGRESSBAR_GONE = 1;
    /**
     * Value 4 is logged as the carrier's error page and gets no JavaScript bridge, and it also
     * changes back-press handling. Value 3 installs the manage-subscription callback. Any other
     * value installs AndroidSubscriptionManager.
     */
    private int mWebviewType;
    /**
     * Picks the action name that OpenID results are sent under: 1 START_SUBSCRIPTION, 2
     * CHECK_SERVICE_STATUS, 3 CHANGE_SUBSCRIPTION_FOR_MANAGE, 4
     * CHANGE_SUBSCRIPTION_FOR_UNSUBSCRIBE, and 0 whatever getNextWorkingAPI returns. Any other
     * value makes both callbacks do nothing.
     */
    private int mWebviewEntryPoint;
    /**
     * Both handlers hold only a weak reference to the activity, so messages still queued do not
     * keep a destroyed screen alive.
     */
    private final ProgressBarHandler mProgressBarHandler = new ProgressBarHandler(this);
    private ActionBar mActionBar = null;
    private final MobileNetworkSetupHandler mMobileNetworkSetupHandler = new MobileNetworkSetupHandler(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceId = getIntent().getStringExtra("deviceid");
        mFrom = getIntent().getStringExtra("from");
        // The "object" extra must be present. It is dereferenced on the next line, so launching
        // without it throws a NullPointerException.
        mMobileNetworksInfo = (MobileNetworksInfo)getIntent().getSerializableExtra("object");
        mWebviewType = mMobileNetworksInfo.getWebviewType();
        mWebviewEntryPoint = mMobileNetworksInfo.getWebviewEntryPoint();

        isFinished = false;
        // Must run before initWebview, because it fills mUrl and mProfileBackgroundDownload, which
        // initWebview reads.
        initMobileNetworksInfo();

        mHostManagerInterface = HostManagerInterface.getInstance();
        // From here on, host-manager messages for this flow are delivered to
        // MobileNetworkSetupHandler on the main thread.
        mHostManagerInterface.setESimActivationSetupListener(mMobileNetworkSetupHandler);

        setContentView(R.layout.mobile_network_subscription);
        initActionBar();

        mWebView = (CustomWebView) findViewById(R.id.web_view);
        // Flings on the page are routed to CustomeGestureDetector, which hides or shows the action
        // bar.
        mWebView.setGestureDetector(new GestureDetector(new CustomeGestureDetector()));

        mCircleProgress = (CommonCircleProgress) findViewById(R.id.loading_progressbar);
        // The spinner starts hidden. Only sendUrlData with entry point 1 shows it, and any
        // MobileNetworkSetupHandler message hides it again.
        mCircleProgress.setVisibility(View.GONE);
        initWebview();
    }

    /**
     * Replaces the default action bar with a custom layout that shows only a back arrow. Its tap
     * cancels the flow with the same "cancelled_by_user" extra that the back-key paths use.
     */
    void initActionBar() {
        mActionBar = getActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        /* Create Action Bar */
        View mActionBarLayout = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.plugin_custom_actionbar, null);

        ActionBar.LayoutParams actionLayout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);

        if(mActionBar != null)
            mActionBar.setCustomView(mActionBarLayout, actionLayout);

        // On KitKat and older the bar keeps an app icon. On Lollipop and newer the Toolbar that
        // hosts the custom view gets zero content insets and the bar loses its shadow, so the
        // custom layout spans the full width.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if(mActionBar != null)
                mActionBar.setIcon(getResources().getDrawable(R.drawable.root_activity_icon));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Read after setCustomView, because the inflated layout only gets a parent once the
            // action bar has attached it.
            ViewParent parent = mActionBarLayout.getParent();
            if (parent != null && parent instanceof Toolbar) {
                ((Toolbar) parent).setContentInsetsAbsolute(0, 0);
            }
            if(mActionBar != null)
                mActionBar.setElevation(0);
        }

        ImageView mUpButton;
        LinearLayout mUpButtonLayout;
        mUpButton = (ImageView) mActionBarLayout.findViewById(R.id.action_up_button);
        mUpButtonLayout = (LinearLayout) mActionBarLayout.findViewById(R.id.layout_drawer);

        TextView mUpTitle = (TextView) mActionBarLayout.findViewById(R.id.tvActionTitle);
        // The title view is hidden, leaving just the back arrow visible.
        mUpTitle.setVisibility(View.GONE);

        mUpButton.setVisibility(View.VISIBLE);
        mUpButton.setBackground(null);
        mUpButton.setImageResource(R.drawable.plugin_winset_ic_ab_back);

        mUpButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                // The caller sees the same cancel result whether the user taps this arrow,
                // confirms the back-key dialog or presses back twice.
                intent.putExtra("cancelled_by_user", "");
                setResult(RESULT_CANCELED, intent);
                isFinished = true;
                finish();
            }
        });
    }

    private void initMobileNetworksInfo() {
        mUrl = mMobileNetworksInfo.getUrl();
        mProfileBackgroundDownload = mMobileNetworksInfo.getProfileBackgroundDownload();

        // In automatic test mode the request data is replaced with a page bundled in the app's
        // assets. mUrl has already been read above.
        if (eSIMUtil.isAutomaticTestModeOn(mDeviceId)) {
            EsimLog.dw(TAG, "initMobileNetworksInfo() - automatic test mode is on");
            mMobileNetworksInfo.setWebviewURLData("GET","file:android_asset/eSIM/testWebview.html",null,null);
        }

        EsimLog.dw(TAG, "initMobileNetworksInfo() - mUrl : " + mUrl
                + ", mProfileBackgroundDownload : " + mProfileBackgroundDownload);
    }

    private void initWebview() {
        EsimLog.dw(TAG, "initWebview() - mUrl : " + mUrl + " mFrom: " + mFrom);
        // Writes mUrl back into the shared MobileNetworksInfo object that SubscriptionWebClient
        // receives just below.
        mMobileNetworksInfo.setUrl(mUrl);

        WebSettings setting = mWebView.getSettings();
        // JavaScript is required, because the page talks to the app through the object registered
        // under "AndroidSubscriptionManager".
        setting.setJavaScriptEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setDomStorageEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setDatabaseEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setSupportZoom(false);
        setting.setAllowFileAccess(true);
        setting.setAllowContentAccess(true);
        setting.setDefaultTextEncodingName("UTF-8");

        mWebView.setWebViewClient(new SubscriptionWebClient(this, mWebView, mMobileNetworksInfo));

        // Clears all stored cookies before the first load so that no earlier web session carries
        // into this flow, then accepts both first- and third-party cookies for this view.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);

        // The chrome client only logs JavaScript alerts and leaves their display to the default
        // handling.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                EsimLog.dw(TAG, "onJsAlert()");
                return super.onJsAlert(view, url, message, result);
            }
        });
        mWebView.loadUrl(mUrl);
        // Remote inspection of web contents is turned on only for debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            CustomWebView.setWebContentsDebuggingEnabled(true);
        }
        // Both bridge classes are registered under the same JavaScript name, so page script calls
        // one name whichever flow is running.
        if (mWebviewType == 4) {
            EsimLog.dw(TAG, "initWebview() - carrier's error page");
        } else if (mWebviewType == 3) {
            mWebView.addJavascriptInterface(new AndroidManageSubscriptionCallback(this),
                    "AndroidSubscriptionManager");
        } else {
            mWebView.addJavascriptInterface(
                    new AndroidSubscriptionManager(this, mDeviceId, mProfileBackgroundDownload),
                    "AndroidSubscriptionManager");
        }
    }

    @Override
    protected void onStart() {
        EsimLog.iw(TAG, "onStart()");
        // Connection events are received only between onStart and onStop, so a disconnect closes
        // the screen only while it is visible.
        ConnectionManager.getInstance().subscribe(mConnectionEvents);
        super.onStart();
    }

    @Override
    protected void onStop() {
        EsimLog.iw(TAG, "onStop()");
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EsimLog.iw(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void sendOpenIDData(String code, String state, String redirectURL) {
        EsimLog.dw(TAG, "sendOpenIDData() - state : " + state + ", redirectURL : " + redirectURL);
        ICHostManager mICHostManager = ICHostManager.getInstance();
        if (mWebviewEntryPoint == 1) {
            mICHostManager.requestOpenIDAuth(mDeviceId, "START_SUBSCRIPTION", code, null, state, redirectURL);
            final Intent i = new Intent();
            i.putExtra("openID_auth", true);
            setResult(RESULT_OK, i);
            finish();
        } else if (mWebviewEntryPoint == 2){
            mICHostManager.requestOpenIDAuth(mDeviceId, "CHECK_SERVICE_STATUS", code, null, state, redirectURL);
            final Intent i = new Intent();
            i.putExtra("openID_auth", true);
            setResult(RESULT_OK, i);
            isFinished = true;
            finish();
        } else if (mWebviewEntryPoint == 3){
            mICHostManager.requestOpenIDAuth(mDeviceId, "CHANGE_SUBSCRIPTION_FOR_MANAGE", code, null, state, redirectURL);
            final Intent i = new Intent();
            i.putExtra("openID_auth", true);
            setResult(RESULT_OK, i);
            isFinished = true;
            finish();
        } else if (mWebviewEntryPoint == 4) {
            mICHostManager.requestOpenIDAuth(mDeviceId, "CHANGE_SUBSCRIPTION_FOR_UNSUBSCRIBE", code, null, state, redirectURL);
            final Intent i = new Intent();
            i.putExtra("openID_auth", true);
            setResult(RESULT_OK, i);
            finish();
        } else if (mWebviewEntryPoint == 0){
            // The next API name is taken from the shared MobileNetworksInfo, so the action sent
            // depends on where the wider setup flow currently stands.
            String uiMediatorAPI = mMobileNetworksInfo.getNextWorkingAPI();
            EsimLog.dw(TAG, "sendOpenIDData() - uiMediatorAPI : " + uiMediatorAPI);
            if (!TextUtils.isEmpty(uiMediatorAPI)) {
                mICHostManager.requestOpenIDAuth(mDeviceId, uiMediatorAPI, code, null, state, redirectURL);
            }
            finish();
        }
    }

    @Override
    public void sendUrlData(String tokenType, String openIDToken) {
        EsimLog.dw(TAG, "sendUrlData() - tokenType : " + tokenType);
        if (mWebviewEntryPoint == 1) {
            // Entry point 1 with a recognized token type does not close. It shows the spinner and
            // waits for a host-manager message, whose handler hides the spinner and may close the
            // screen.
            mProgressBarHandler.sendEmptyMessage(PROGRESSBAR_SHOW);
            ICHostManager mICHostManager = ICHostManager.getInstance();
            if ("access_token".equals(tokenType)) {
                mICHostManager.requestOpenIDAuth(mDeviceId, "START_SUBSCRIPTION", null, openIDToken, null, null);
            } else if ("authorization_code".equals(tokenType)) {
                mICHostManager.requestOpenIDAuth(mDeviceId, "START_SUBSCRIPTION", openIDToken, null, null, null);
            } else {
                // An unrecognized token type ends entry point 1 with RESULT_CANCELED and no
                // extras.
                final Intent i = new Intent();
                setResult(RESULT_CANCELED, i);
                isFinished = true;
                finish();
            }
        } else if (mWebviewEntryPoint == 2){
            // Entry point 2 makes no host-manager request. It returns the token to the caller in
            // an extra named after its type. An unrecognized type still yields RESULT_OK, but with
            // no token extra.
            final Intent i = new Intent();
            if ("access_token".equals(tokenType)) {
                i.putExtra("access_token", openIDToken);
            } else if ("authorization_code".equals(tokenType)) {
                i.putExtra("authorization_code", openIDToken);
            }
            setResult(RESULT_OK, i);
            isFinished = true;
            finish();
        } else if (mWebviewEntryPoint == 3){
            ICHostManager mICHostManager = ICHostManager.getInstance();
            if ("access_token".equals(tokenType)) {
                mICHostManager.requestOpenIDAuth(mDeviceId, "CHANGE_SUBSCRIPTION_FOR_MANAGE", null, openIDToken, null, null);
            } else if ("authorization_code".equals(tokenType)) {
                mICHostManager.requestOpenIDAuth(mDeviceId, "CHANGE_SUBSCRIPTION_FOR_MANAGE", openIDToken, null, null, null);
            } else {
                final Intent i = new Intent();
                setResult(RESULT_CANCELED, i);
                isFinished = true;
                finish();
            }
            isFinished = true;
            finish();
        } else if (mWebviewEntryPoint == 4) {
            ICHostManager mICHostManager = ICHostManager.getInstance();
            if ("access_token".equals(tokenType)) {
                mICHostManager.requestOpenIDAuth(mDeviceId, "CHANGE_SUBSCRIPTION_FOR_UNSUBSCRIBE", null, openIDToken, null, null);
            } else if ("authorization_code".equals(tokenType)) {
                mICHostManager.requestOpenIDAuth(mDeviceId, "CHANGE_SUBSCRIPTION_FOR_UNSUBSCRIBE", openIDToken, null, null, null);
            } else {
                // For entry point 4 only an unrecognized type sets a result here. After a
                // recognized type the screen closes with the caller receiving the default result.
                final Intent i = new Intent();
                setResult(RESULT_CANCELED, i);
            }
            finish();
        } else if (mWebviewEntryPoint == 0) {
            // Same path as entry point 0 in sendOpenIDData, but with a token in place of the code,
            // state and redirect. A token type that is not recognized sends nothing.
            String uiMediatorAPI = mMobileNetworksInfo.getNextWorkingAPI();
            EsimLog.dw(TAG, "sendOpenIDData() - uiMediatorAPI : " + uiMediatorAPI);
            if (!TextUtils.isEmpty(uiMediatorAPI)) {
                ICHostManager mICHostManager = ICHostManager.getInstance();
                if ("access_token".equals(tokenType)) {
                    mICHostManager.requestOpenIDAuth(mDeviceId, uiMediatorAPI, null, openIDToken, null, null);
                } else if ("authorization_code".equals(tokenType)) {
                    mICHostManager.requestOpenIDAuth(mDeviceId, uiMediatorAPI, openIDToken, null, null, null);
                }
            }
            finish();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        /* Let the watch know the eSIM setup went to the background during OOBE */
        if ("oobe".equals(mFrom)) {
            // Reports the move to the background only during OOBE, only when no deliberate close
            // is under way, and only when the operator check on the operator name is false.
            if (!isFinished && !OperatorFeature.getInstance().isVerizonOperatorCarrier(mMobileNetworksInfo.getOperatorName())) {
                EsimLog.iw(TAG, "onUserLeaveHint()");
                eSIMUtil.sendESIMBackground(mDeviceId);
            }
        }
    }

    /**
     * Kept as a field so that the button listeners can dismiss the same dialog they belong to.
     */
    private CommonDialog commonDialog;

    private void showBackButtonPopup() {
        EsimLog.dw(TAG, "showBackButtonPopup()");
        // Builds a two-button confirm dialog. OK cancels the whole flow like the up arrow, and
        // Cancel just closes the dialog and leaves the page as it is.
        commonDialog = new CommonDialog(this, 0, 0, 3);
        commonDialog.createDialog();
        commonDialog.setMessage(this.getString(R.string.webview_backkey_popup_msg1));
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                final Intent intent = new Intent();
                intent.putExtra("cancelled_by_user", "");
                setResult(RESULT_CANCELED, intent);
                isFinished = true;
                finish();
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        EsimLog.dw(TAG, "onBackPressed() - mWebviewEntryPoint : " + mWebviewEntryPoint);
        // The error page closes on a single press. During OOBE it first tells the watch to finish
        // network setup with "skip". No result is set on this path.
        if (mWebviewType == 4) {
            if ("oobe".equals(mFrom)){
                eSIMUtil.sendFinishNetworkSetup(mDeviceId, "skip");
            }
            isFinished = true;
            finish();
        } else if (mWebviewEntryPoint == 1 || mWebviewEntryPoint == 2) {
            showBackButtonPopup();
        } else {
            // Example: a press at 0 s shows the toast, and a second press at 1.5 s cancels. If the
            // second press comes at 2.5 s instead, the flag has been cleared and the toast just
            // shows again.
            if (doubleBackToExitPressedOnce) {
                final Intent intent = new Intent();
                intent.putExtra("cancelled_by_user", "");
                setResult(RESULT_CANCELED, intent);
                isFinished = true;
                finish();
            } else {
                doubleBackToExitPressedOnce = true;
                Toast.makeText(this, R.string.webview_backkey_popup_msg2, Toast.LENGTH_SHORT).show();
                // The Handler is created on the main thread here, so the reset runs on the same
                // thread that reads the flag.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Unpacks a host-manager bundle into new request data for the page. The result code is only
     * logged. The 6103 handler reloads from mMobileNetworksInfo.getUrl() right after this call.
     */
    private void setWebviewData(Bundle bundle) {
        int resultCode = bundle.getInt("result_code");
        EsimLog.dw(TAG, "setWebviewData() - resultCode : " + resultCode);

        /* use the received data.
         * 1) method
         * 2) url
         * 3) headerlist
         * 4) body */
        String methodType = bundle.getString("methodType");
        String url = bundle.getString("url");

        // A missing header list gives an empty map. When two headers share a key, the later one's
        // value wins in the map.
        ArrayList<WebviewDataHeaders> headersList =
                bundle.getParcelableArrayList("headers");

        /* convert list to map */
        HashMap<String, String> headers = new HashMap<>();
        if (headersList != null) {
            for (WebviewDataHeaders data : headersList) {
                headers.put(data.getKey(), data.getValue());
            }
        }

        String body = bundle.getString("body");
        mMobileNetworksInfo.setWebviewURLData(methodType, url, headers, body);
    }

    /**
     * Only a case-insensitive "success" with a profile id is acted on, and all other results are
     * only logged. The id is stored before any enable step, so getProfileID and the disconnect
     * handler can see it even when no enable request is sent.
     */
    private void handleProfileDownloadResponse(String deviceID, Bundle b) {
        String result = b.getString("result");
        EsimLog.iw(TAG, "handleProfileDownloadResponse() - result : " + result);

        if ("success".equalsIgnoreCase(result)) {
            String profileId = b.getString("profileId");
            if (profileId == null) {
                EsimLog.dw(TAG, "handleProfileDownloadResponse() - profileId is NULL!");
            } else {
                mMobileNetworksInfo.setProfileId(profileId);
                // An enable request is sent only when GMFeatureInfo does not report isNoEnabled
                // and the device supports split download, and it says whether the flow came from
                // OOBE. Otherwise the code only logs, leaving enabling to the watch or skipping
                // it.
                if (!GMFeatureInfo.getInstance().isNoEnabled()) {
                    if (eSIMUtil.isSupportSplitDownload(deviceID)) {
                        EsimLog.dw(TAG, "handleProfileDownloadResponse() - split enable profile after successful download");
                        eSIMUtil.sendEnableProfileRequest(deviceID, profileId, "oobe".equals(mFrom));
                    } else {
                        EsimLog.dw(TAG, "handleProfileDownloadResponse() - auto enable from gear");
                    }
                } else {
                    EsimLog.dw(TAG, "handleProfileDownloadResponse() - operator request not enable profile");
                }
            }
        }
    }

    /**
     * Returns whatever profile id the shared MobileNetworksInfo holds, which
     * handleProfileDownloadResponse fills after a successful download.
     */
    public String getProfileID() {
        return mMobileNetworksInfo.getProfileId();
    }

    /*  Connection Events */
    private ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            EsimLog.dw(TAG, "onReceive() - mConnectionEvents connected");
        }

        // A disconnect after a background download that already produced a profile id is a
        // success: the result points the caller to UI_SET_UP_SERVICES. Any other disconnect
        // cancels with an "esim_bt_disconnect" extra and closes.
        @Override
        public void onDisconnected() {
            EsimLog.dw(TAG, "onReceive() - mConnectionEvents disconnected");

            final Intent i = new Intent();
            if (mProfileBackgroundDownload) {
                String profileID = mMobileNetworksInfo.getProfileId();
                EsimLog.dw(TAG, "oReceive() - profileID : " + profileID);
                if (!TextUtils.isEmpty(profileID)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("next_UI_step", UIStep.UI_SET_UP_SERVICES);
                    i.putExtras(bundle);
                    setResult(RESULT_OK, i);
                    // This return skips finish, so on the success path the screen stays open with
                    // RESULT_OK already set for whenever it closes.
                    return;
                }
            }

            i.putExtra("esim_bt_disconnect", "");
            setResult(RESULT_CANCELED, i);

            isFinished = true;
            finish();
        }

        @Override
        public void onReceived(Intent intent) {
            HostManagerInterface.getInstance().logging(TAG, "ESIM::onReceived()action = " + intent.getAction());
        }
    };

    /**
     * Turns host-manager message codes into actions on the activity. A message that arrives after
     * the activity has been collected is logged and dropped.
     */
    private final static class MobileNetworkSetupHandler extends Handler {
        private final WeakReference<SetupWizardNetworkSubscriptionActivity> mActivity;

        public MobileNetworkSetupHandler(SetupWizardNetworkSubscriptionActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SetupWizardNetworkSubscriptionActivity activity = mActivity.get();
            if (activity == null) {
                EsimLog.ew(TAG, "MobileNetworkSetupHandler() - activity is null.");
                return;
            }

            // Every message, including unknown codes, first hides the spinner. This ends the wait
            // that sendUrlData started for entry point 1.
            activity.mCircleProgress.setVisibility(View.GONE);
            final Bundle bundle = msg.getData();
            EsimLog.dw(TAG, "MobileNetworkSetupHandler() - " + msg.what);
            switch (msg.what) {
                // Per the log label, this code means the subscription failed. The caller gets
                // RESULT_CANCELED with an "error" extra, and the shared info's URL is set to
                // "error" before the screen closes.
                case 6104:
                    String resultCode = bundle.getString("result_code");
                    EsimLog.ew(TAG, "MobileNetworkSetupHandler()::MESSAGE_SUBSCRIPTION_FAILED - resultCode : "+resultCode);
                    final Intent i = new Intent();
                    i.putExtra("error", "");
                    activity.setResult(RESULT_CANCELED, i);
                    activity.mMobileNetworksInfo.setUrl("error");

                    activity.isFinished = true;
                    activity.finish();
                    break;
                // New request data arrives and the page is reloaded from the URL it stores, so the
                // host manager can move the web flow to its next page.
                case 6103:
                    activity.setWebviewData(bundle);
                    activity.mWebView.loadUrl(activity.mMobileNetworksInfo.getUrl());
                    break;
                case 6111:
                    activity.handleProfileDownloadResponse(activity.mDeviceId, msg.getData());
                    break;
                // 6102 and 6136 both close the screen without setting a result.
                case 6102:
                    activity.isFinished = true;
                    activity.finish();
                    break;
                case 6136:
                    activity.isFinished = true;
                    activity.finish();
                    break;
                case 6118:
                    // An "allow" reply is sent only when the profile downloads in the background.
                    // Otherwise the message only hides the spinner.
                    if (activity.mProfileBackgroundDownload) {
                        eSIMUtil.sendProfileAllowResponse(activity.mDeviceId, "allow", null, "oobe".equals(activity.mFrom));
                    }
                    break;
            }
        }
    }

    /**
     * Uses vertical flings to hide or show the action bar. Flings with a missing event or more
     * than one pointer are ignored.
     */
    class CustomeGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if(e1 == null || e2 == null)
                return false;
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
                return false;
            }
            boolean canScroll = (mWebView.canScrollVertically(0) || mWebView.canScrollVertically(-1));
            EsimLog.dw(TAG, "canScroll " + canScroll);
            if (canScroll) {
                // A fling must travel more than 20 px vertically. For example, going from y=500 to
                // y=450 moves 50 px up and hides the bar, while going from y=500 to y=490 changes
                // nothing.
                float distance = 20;
                try {
                    if (e1.getY() - e2.getY() > distance) {
                        EsimLog.dw(TAG, "scroll up");
                        // Swipe Up
                        mActionBar.hide();
                        mWebView.invalidate();
                    } else if (e2.getY() - e1.getY() > distance) {
                        EsimLog.dw(TAG, "scroll down");
                        // Swipe Down
                        mActionBar.show();
                        mWebView.invalidate();
                    }

                } catch (Exception e) {
                    EsimLog.dw(TAG, e.toString());
                    mWebView.invalidate();
                }
            } else {
                // Here normal swipe
                mActionBar.show();
                mWebView.invalidate();
            }
            // Returns false in every case, so the fling is reported as unhandled.
            return false;
        }
    }

    /**
     * Shows or hides the loading spinner in response to the PROGRESSBAR_SHOW and PROGRESSBAR_GONE
     * codes. It is created with the activity on the main thread, so its handleMessage runs there.
     * Any other code is ignored.
     */
    private static class ProgressBarHandler extends Handler {
        private final WeakReference<SetupWizardNetworkSubscriptionActivity> mActivity;

        public ProgressBarHandler(SetupWizardNetworkSubscriptionActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SetupWizardNetworkSubscriptionActivity activity = mActivity.get();
            if (activity == null) {
                EsimLog.ew(TAG, "mProgressBarHandler() - activity is null.");
                return;
            }
            EsimLog.dw(TAG, "mProgressBarHandler() - " + msg.what);
            switch (msg.what) {
                case SetupWizardNetworkSubscriptionActivity.PROGRESSBAR_SHOW:
                    activity.mCircleProgress.setVisibility(View.VISIBLE);
                    break;
                case SetupWizardNetworkSubscriptionActivity.PROGRESSBAR_GONE:
                    activity.mCircleProgress.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
