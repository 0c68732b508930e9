/*
 * Runs an account linking or unlinking page in an in-app browser tab and ends itself once the
 * browser hands control back. onCreate creates the Custom Tabs helper and parses the launch
 * intent. A linking action builds a request and opens its authorization URI with the auth code as
 * a header; an unlinking action opens a connected-service settings page with the access token as
 * the Authorization header. The browser returns through a deep link to onNewIntent, whose state
 * must match the request before RESULT_OK is set. Later resumes finish the activity, first sending
 * an empty response when a linking request got none.
 */
package com.samsung.android.bixbywatch.presentation.services.detail.accountlinking.salinking;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import com.samsung.android.bixbywatch.R;
import com.samsung.android.bixbywatch.presentation.services.detail.accountlinking.AccountLinkingUtil;
import com.samsung.android.bixbywatch.presentation.services.detail.accountlinking.customtabs.BrowserMatcher;
import com.samsung.android.bixbywatch.presentation.services.detail.accountlinking.customtabs.CustomTabsHelper;
import com.samsung.android.bixbywatch.presentation.services.detail.accountlinking.data.AuthData;
import com.samsung.android.bixbywatch.util.PLog;

public class SALinkingActivity extends Activity {

    private static final String TAG = SALinkingActivity.class.getSimpleName();

    /**
     * Built only for the linking action; it stays null when unlinking, which makes onResume just
     * finish.
     */
    private AccountLinkingRequest mRequestIntent = null;
    private CustomTabsHelper mCustomTabsHelper = null;

    /**
     * Set once a result goes out, so any later sendComplete call returns at once.
     */
    private boolean mResultDelivered = false;
    /**
     * Set by finish so doAccountLinking does not open the browser again once finishing has begun.
     */
    private boolean mIsFinishing = false;
    /**
     * Stays false through the first onResume, so only later resumes, such as returning from the
     * browser, end the activity.
     */
    private boolean mNeedToFinish = false;
    /**
     * Marks that sendComplete delivered a response, so onResume finishes without sending an empty
     * one.
     */
    private boolean mResponseToActivityFlag = false;
    /**
     * Starts as "N" and is passed into the request; a deep link with the wrong state sets it to
     * "M".
     */
    private String mDisclaimerFlag = null;
    private String mReturnType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PLog.d(TAG, "onCreate", ">> Hit <<");
        setContentView(R.layout.activity_account_linking);
        mResultDelivered = false;
        mResponseToActivityFlag = false;
        mDisclaimerFlag = "N";
        mReturnType = "WEB";

        // The helper must exist before buildRequest, because buildRequest may open a tab at once
        // using the helper's session.
        mCustomTabsHelper = new CustomTabsHelper();
        mCustomTabsHelper.bindCustomTabsService(this);
        mCustomTabsHelper.setConnectionCallback(mConnectionCallback);

        // False means a missing action, bundle or required value, and the activity ends with no
        // result; an action matching neither case still counts as valid.
        final boolean isSanity = buildRequest(getIntent());
        if (!isSanity) {
            PLog.d(TAG, "onCreate", "RequestIntent can't be null");
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PLog.d(TAG, "onNewIntent", ">> Hit <<");
        Uri uri = intent.getData();
        // Only a deep link carries a response; other new intents skip straight to relaunching the
        // request.
        if (uri != null && isDeepLinkingUri(uri)) {
            AccountLinkingResponse response = AccountLinkingResponse.fromUri(uri, true);
            sendComplete(response, true);
        }

        // Runs on every new intent; after a matched deep link finish() has set mIsFinishing, so
        // nothing reopens, while a missing deep link or a state mismatch reopens the authorization
        // URI.
        doAccountLinking();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PLog.d(TAG, "onResume", "");
        // onNewIntent runs before onResume, so a matched deep link has already set
        // mResponseToActivityFlag and this only finishes; otherwise a pending linking request is
        // closed with an EMPTY response and no RESULT_OK.
        if (mNeedToFinish) {
            if (mRequestIntent != null && !mResponseToActivityFlag) {
                AccountLinkingResponse errorResponse = new AccountLinkingResponse.Builder()
                        .setType(AccountLinkingResponse.Type.EMPTY)
                        .build();
                sendComplete(errorResponse, false);
            } else {
                finish();
            }
        }
        mNeedToFinish = true;
    }

    @Override
    protected void onDestroy() {
        PLog.d(TAG, "onDestroy", ">> Hit <<");
        // Unbinding and clearing the callback stop the helper from calling into this destroyed
        // activity.
        mCustomTabsHelper.unbindCustomTabsService(this);
        if (mCustomTabsHelper != null) {
            mCustomTabsHelper.setConnectionCallback(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        PLog.d(TAG, "finish", ">> Enter");
        mIsFinishing = true;
        super.finish();
    }

    /**
     * Delivers one outcome. For deep-link responses (isReplace), a request state that differs from
     * the response's records "M" and returns without finishing. Example: request state "abc" with
     * response "xyz" returns; with response "abc" it sets RESULT_OK and finishes. Non-deep-link
     * responses skip the state check and set no result code.
     */
    private void sendComplete(final AccountLinkingResponse response, boolean isReplace) {
        PLog.d(TAG, "sendComplete", "[mResultDelivered] " + mResultDelivered);
        if (mResultDelivered) { return; }

        if (isReplace && mRequestIntent != null && mRequestIntent.getState() != null) {
            if (!mRequestIntent.getState().equals(response.getState())) {
                PLog.d(TAG, "sendComplete", "state is not matched");
                mDisclaimerFlag = "M";
                return;
            }
        }
        mResultDelivered = true;
        mResponseToActivityFlag = true;
        if (isReplace) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Opens the request's authorization URI with the auth code in the "x-osp-code" header; the log
     * shows only "***" or "empty", never the code.
     */
    private void doAccountLinking() {
        PLog.d(TAG, "doAccountLinking", "isFinishing : " + mIsFinishing);
        if (!mIsFinishing) {
            Uri uri = mRequestIntent.toAuthRequestUri();
            PLog.d(TAG, "launchInAppBrowser", "[uri] " + uri);

            Bundle headers = new Bundle();
            headers.putString("x-osp-code", mRequestIntent.getAuthData().getAuthCode());
            PLog.d(TAG, "launchInAppBrowser", "authCode : "
                    + (TextUtils.isEmpty(mRequestIntent.getAuthData().getAuthCode()) ? "empty" : "***"));
            launchInAppBrowser(uri, headers);
        }
    }

    /**
     * Builds a Custom Tabs intent on the helper's current session and lets the helper open it in
     * the browser chosen by AccountLinkingUtil. The fallback it supplies opens a plain VIEW intent
     * carrying the same headers through Browser.EXTRA_HEADERS; if nothing handles that, the
     * exception is printed and no page opens.
     */
    private void launchInAppBrowser(final Uri uri, final Bundle headers) {
        PLog.d(TAG, "launchInAppBrowser", "uri: " + uri);

        CustomTabsIntent.Builder intent = new CustomTabsIntent.Builder(mCustomTabsHelper.getSession());

        BrowserMatcher bm = AccountLinkingUtil.getBrowser(getApplicationContext());
        mCustomTabsHelper.openCustomTab(SALinkingActivity.this, intent.build(), uri, headers, bm,
                new CustomTabsHelper.CustomTabFallback() {
                    @Override
                    public void openUri(Activity activity, Uri uri) {
                        PLog.d(TAG, "launchInAppBrowser", "openUri: " + uri);
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.putExtra(Browser.EXTRA_HEADERS, headers);
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Each callback only logs; the connection state drives no logic here.
     */
    private CustomTabsHelper.ConnectionCallback mConnectionCallback = new CustomTabsHelper.ConnectionCallback() {
        @Override
        public void onCustomTabsConnected() {
            PLog.d(TAG, "onCustomTabsConnected", ">> Hit <<");
        }

        @Override
        public void onCustomTabsDisconnected() {
            PLog.d(TAG, "onCustomTabsDisconnected", ">> Hit <<");
        }

        @Override
        public void onBrowserFound() {
            PLog.d(TAG, "onBrowserFound", ">> Hit <<");
        }
    };

    /**
     * Linking needs all four bundle strings non-empty, then builds AuthData and the request and
     * launches it at once; for example, an empty client ID returns false. Unlinking needs a
     * non-empty access token and URL. A null intent or an unknown action falls through and returns
     * true.
     */
    private boolean buildRequest(Intent intent) {
        PLog.d(TAG, "buildRequest", ">> Enter");

        if (intent != null) {
            final String action = intent.getAction();

            if (action == null) {
                PLog.d(TAG, "buildRequest", "action is null!");
                return false;
            }

            switch (action) {
                case "com.samsung.android.bixbywatch.ACTION_LAUNCH_LINKING":
                    PLog.d(TAG, "buildRequest", "LAUNCH_ACCOUNT_LINKING");
                    final Bundle bundle = intent.getBundleExtra("EXTRA_LINKING_REQUEST");
                    if (bundle == null) {
                        PLog.e(TAG, "buildRequest", "bundle is null");
                        return false;
                    }
                    final String authCode = bundle.getString("ACCOUNTLINKING_AUTH_CODE_KEY");
                    final String authServerUrl
                            = bundle.getString("ACCOUNTLINKING_AUTH_SERVER_URL_KEY");
                    final String clientID = bundle.getString("ACCOUNTLINKING_CLIENT_ID_KEY");
                    final String serviceID = bundle.getString("ACCOUNTLINKING_SERVICE_ID_KEY");

                    PLog.d(TAG, "buildRequest", "authCode = " + (TextUtils.isEmpty(authCode) ? "empty" : "***")
                            + ", authServerUrl = " + authServerUrl);
                    PLog.d(TAG, "buildRequest", "clientID = " + clientID + ", serviceID = " + serviceID);
                    if (TextUtils.isEmpty(authCode) || TextUtils.isEmpty(authServerUrl)
                            || TextUtils.isEmpty(clientID) || TextUtils.isEmpty(serviceID)) {
                        PLog.e(TAG, "buildRequest", "Invalid response");
                        return false;
                    }

                    final AuthData authData = new AuthData(authCode, authServerUrl);
                    mRequestIntent = AccountLinkingUtil.generateAccountLinkingRequest(
                            getApplicationContext(), authData, clientID, serviceID, mDisclaimerFlag, mReturnType);
                    doAccountLinking();
                    break;

                case "com.samsung.android.bixbywatch.ACTION_LAUNCH_UN_LINKING":
                    final Bundle bundle_unlink =
                            intent.getBundleExtra("EXTRA_LINKING_REQUEST");
                    final String accessToken =
                            bundle_unlink.getString("ACCOUNT_LINKING_ACCESS_TOKEN_KEY");
                    final String unLinkUrl = buildUnLinkUrl(bundle_unlink);

                    if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(unLinkUrl)) {
                        return false;
                    }

                    final Uri uri = Uri.parse(unLinkUrl);

                    final Bundle headers = new Bundle();
                    headers.putString("Authorization", accessToken);

                    launchInAppBrowser(uri, headers);
                    break;
            }
        }

        return true;
    }


    /**
     * Builds an https URL whose host comes from AccountLinkingUtil for the upper-cased country
     * code (for example "us" becomes "US"), with path
     * mobile/myprofile/settings/direct/connectedService.do and query values actionID=direct,
     * serviceID, languageCode and countryCode. A null bundle yields null, which buildRequest
     * treats as empty.
     */
    private String buildUnLinkUrl(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        final String serviceID = bundle.getString("ACCOUNTLINKING_SERVICE_ID_KEY");

        final String countryCode = AccountLinkingUtil.getCountryCode(getApplicationContext()).toUpperCase();
        final String languageCode = AccountLinkingUtil.getLanguageCode(countryCode);

        PLog.d(TAG, "handleUnLinkRequest", "countryCode:" + countryCode + ", languageCode:" + languageCode);

        final String unlinkEndpointUrl = AccountLinkingUtil.getUnLinkingEndpointURL(getApplicationContext(), countryCode);

        final Uri.Builder connectedServiceSettingsUri = new Uri.Builder();
        connectedServiceSettingsUri.scheme("https")
                .authority(unlinkEndpointUrl)
                .appendPath("mobile")
                .appendPath("myprofile")
                .appendPath("settings")
                .appendPath("direct")
                .appendPath("connectedService.do")
                .appendQueryParameter("actionID", "direct")
                .appendQueryParameter("serviceID", serviceID)
                .appendQueryParameter("languageCode", languageCode)
                .appendQueryParameter("countryCode", countryCode);

        return connectedServiceSettingsUri.build().toString();
    }

    /**
     * True only when the scheme matches the app's callback scheme ignoring case and the host
     * starts with "accountlinking"; a host such as "accountlinkingdone" also passes, while an
     * https URI or a null one gives false.
     */
    public static boolean isDeepLinkingUri(Uri uri) {
        if (uri != null) {
            PLog.d(TAG, "isDeepLinkingUri", "[uri]" + uri);
            String scheme = uri.getScheme();
            String host = uri.getHost();

            if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase("com.samsung.bixbywatch")
                    && !TextUtils.isEmpty(host) && host.startsWith("accountlinking")) {
                PLog.d(TAG, "isDeepLinkingUri", "true");
                return true;
            }
        }

        PLog.d(TAG, "isDeepLinkingUri", "false");
        return false;
    }
}
