/*
 * Runs the account token flow for one wearable device id. It checks network and sign-in state,
 * reads the stored HM and WMS tokens and the api server URL from the per-device "scs_pref_HM" and
 * "scs_pref_WMS" preferences, and then either asks the account app for a new token through
 * startActivityForResult or validates the stored tokens on a background thread. The hosting
 * activity must pass its onActivityResult calls here, so that returned tokens are saved, WMS
 * tokens are requested and SCSSubscriber is told. Request codes 111 (first request) and 113
 * (request with an expired token) link the outgoing intents to that result handling.
 */
package com.samsung.android.gearoplugin.activity.connection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountData;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

/**
 * This class is for controlling Samsung Account process
 */
public class SATokenProcess {
    private Activity mActivity = null;
    private HostManagerInterface mHostManagerInterface = null;
    private static final String TAG = SATokenProcess.class.getSimpleName();
    private ITokenListener mListener = null;
    private String mDeviceId = null;
    /**
     * Read once at construction. It chooses between the account-app request path and the
     * SCSConnectionManager refresh path used on other devices.
     */
    private boolean mIsSamsungDevice = false;
    public interface ITokenListener{
        abstract public void onRequestToken(int requestId);
    }

    /**
     * The activity given here is used for sign-in checks, startActivityForResult, dialogs and
     * SharedPreferences, so it must be the one that passes its activity results back to
     * onActivityResult.
     */
    public SATokenProcess(String deviceID, Activity activity) {
        mDeviceId = deviceID;
        mActivity = activity;;
        mHostManagerInterface = HostManagerInterface.getInstance();
        mIsSamsungDevice = SharedCommonUtils.isSamsungDevice();
    }

    public void setListener(ITokenListener listener) {
        mListener = listener;
    }

    // hides token values in log output
    private static String maskToken(String token) {
        // Null or empty values are returned unchanged, so logs still show whether a token is
        // missing; any other value, such as "abc123", becomes "****".
        return TextUtils.isEmpty(token) ? token : "****";
    }

    /**
     * When forced is true, a new token is requested on account-app devices even if a setting value
     * is already stored; onActivityResult passes true after results 1998 and 1999.
     */
    public void startSATokenProcess(boolean forced) {
        HostManagerInterface.getInstance().logging(TAG, "SCS::UI::SATokenProcess()");

        // With no network, neither validation nor a token request can succeed, so the method
        // returns without doing anything.
        if(!HostManagerUtils.getConnectivityStatus(HostManagerApplication.getAppContext())) {
            Log.d(TAG, "SCS::Network is not available.");
            return;
        }

        String tokenHM = HostManagerInterface.getInstance().
                getPreferenceWithFilename(mDeviceId, "scs_pref_HM", "access_token");

        // Because && binds tighter than ||, this stops either a signed-out account-app device or
        // another device that has no stored HM token.
        if(mIsSamsungDevice && !SamsungAccountUtils.isSignedIn(mActivity)
                || (!mIsSamsungDevice && tokenHM == null)) {
            Log.d(TAG, "SCS::SA unsigned : return");
            return;
        } 

        String tokenWMS = HostManagerInterface.getInstance().getPreferenceWithFilename
                (mDeviceId, "scs_pref_WMS", "access_token");

        String api_server_url = HostManagerInterface.getInstance().getPreferenceWithFilename
                (mDeviceId, "scs_pref_HM", "api_server_url");

        // Token values are logged, masked, only in debuggable builds; release builds log only the
        // URL.
        if(SharedCommonUtils.DEBUGGABLE()) {
            HostManagerInterface.getInstance().logging(TAG, "SCS:: hmToken = " + maskToken(tokenHM) 
                    + ", wmsToken = " + maskToken(tokenWMS) + ", api_server_url = " + api_server_url);
        } else {
            HostManagerInterface.getInstance().logging(TAG, "SCS::apiServerUrl = " + api_server_url);
        }

        String settingValueofHM = HostManagerInterface.getInstance().
                getPreferenceWithFilename(mDeviceId, "scs_pref_HM", "scs_setting_value");
        HostManagerInterface.getInstance().logging(TAG, "SCS::SATokenProcess() settingValueofHM = " + settingValueofHM +" forced flag : " + forced);
        // A null setting value means no token was ever fetched, so code 111 is used; "true" leads
        // to validation or a new request; any other value, such as "false", does nothing.
        if(settingValueofHM == null || forced == true) {
            if(mIsSamsungDevice) {
                HostManagerInterface.getInstance().logging(TAG, "SCS::SATokenProcess() the first time to request token");
                requestActivityInterfaceAccessToken(111);
            }
        } else if("true".equalsIgnoreCase(settingValueofHM)) {
            if(mIsSamsungDevice) {
                // Validation needs both the HM token and the server URL; if either is empty, a
                // fresh token is requested with code 111 instead.
                if(!TextUtils.isEmpty(tokenHM) && !TextUtils.isEmpty(api_server_url)) {
                    Log.d(TAG, "SCS::SATokenProcess() HM Token exists : validation check (if WMS token exists, check it too)");
                    CheckValidationThreadInUI threadChk = new CheckValidationThreadInUI(
                            tokenHM, tokenWMS, api_server_url);
                    threadChk.start();
                } else {
                    Log.d(TAG, "SCS::SATokenProcess() HM Token value has some problem, HMToken : " 
                            + maskToken(tokenHM) + " apiServerUrl : " +api_server_url);
                    requestActivityInterfaceAccessToken(111);
                }
            } else {
                // On these devices no token is requested through the account app; if the tokens
                // are missing, nothing happens here.
                boolean needToCheck = !TextUtils.isEmpty(tokenHM) && !TextUtils.isEmpty(api_server_url);
                //If Gear Supports Gear SA Client feature, doesn't need to check validation for WMS token
                if(!Utilities.isSupportFeatureWearable(mDeviceId, "support.samsung.account")) {
                    Log.d(TAG, "If Gear Supports Gear SA Client feature, doesn't need to check validation for WMS token");
                    needToCheck = needToCheck && !TextUtils.isEmpty(tokenWMS);
                }
                if(needToCheck) {
                    HostManagerInterface.getInstance().logging(TAG, "SCS::SATokenProcess() HM & WMS Token exists : validation check for both");
                    CheckValidationThreadInUI threadChk = new CheckValidationThreadInUI(
                            tokenHM, tokenWMS, api_server_url);
                    threadChk.start();
                }           
            }
        } else {
            HostManagerInterface.getInstance().logging(TAG, "SCS::SATokenProcess() no need to check validation or request token");
        }
    }

    /**
     * Sends the token request intent only while signed in; the account app returns the result with
     * requestID as the request code. This runs both on the caller's thread and on the validation
     * thread.
     */
    private void requestActivityInterfaceAccessToken(int requestID) {
        Log.d(TAG, "SCS::UI::requestActivityIFAccessToken() requestID = " + requestID);

        if(SamsungAccountUtils.isSignedIn(mActivity)) {
            String[] requestParamValues = new String[]{"user_id", "login_id", "login_id_type", "mcc", "cc", "api_server_url", 
                    "birthday", "auth_server_url", "refresh_token"};
            Intent intent = new Intent("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
            intent.putExtra("client_id", "YOUR_CLIENT_ID");
            intent.putExtra("client_secret", "YOUR_CLIENT_SECRET");
            intent.putExtra("additional", requestParamValues);
            //when you request token, use only light theme applied progress bar
            intent.putExtra("progress_theme","light");

            // For a re-request (113), the currently stored HM token is sent as the expired access
            // token.
            if(requestID == 113) {
                String currentAccessToken = HostManagerInterface.getInstance().
                        getPreferenceWithFilename(mDeviceId, "scs_pref_HM", "access_token");
                if(SharedCommonUtils.DEBUGGABLE())
                    Log.d(TAG, "SCS::UI::requestActivityIFAccessToken() currentAccessToken = " + maskToken(currentAccessToken));
                else
                    Log.d(TAG, "SCS::requestActivityIFAccessToken() put currentAccessToken as Expired token");
                intent.putExtra("expired_access_token", currentAccessToken);
            }
            // If the intent cannot be started, for example because no activity handles the action,
            // the exception is only printed and no result ever arrives.
            try {
                mActivity.startActivityForResult(intent, requestID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else{
            Log.e(TAG, "requestActivityInterfaceAccessToken() AccountManager manager is null!!!");
        }
    }

    /**
     * Returns true only for the exact string "true", which is case-sensitive, unlike the
     * equalsIgnoreCase check on the setting value; a missing value gives false.
     */
    public boolean checkIsSendSCSSetting() {

        if(mHostManagerInterface == null)      
            mHostManagerInterface = HostManagerInterface.getInstance();
        String isSend = mHostManagerInterface.getPreferenceWithFilename
                (mDeviceId, "scs_pref_HM", "is_send_scs_setting");
        Log.d(TAG, "SCS::UI::checkIsSendSCSSetting() isSend = " + isSend);
        return "true".equals(isSend);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d(TAG, "onActivityResult() starts... requestCode : " + requestCode + " resultCode : " + resultCode);
        // For both 1999 and 1998, RESULT_OK restarts the flow with forced=true, so a new token is
        // always requested on account-app devices.
        if(requestCode == 1999) {
            if(resultCode == Activity.RESULT_OK) {
                startSATokenProcess(true);
            }
        } else if(requestCode == 1998) {
            if(resultCode == Activity.RESULT_OK) {
                startSATokenProcess(true);
            }          
            // Result -3 from request 1998 shows a one-button network error dialog that only closes
            // itself.
            if (resultCode == -3) {
                final CommonDialog errorDialog = new CommonDialog(mActivity, 1, 0, 1);
                errorDialog.createDialog();
                errorDialog.setTitle(mActivity.getResources().getString(R.string.title_dialog_pm_error));
                errorDialog.setMessage(mActivity.getResources().getString(R.string.sa_network_error_text));
                errorDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        errorDialog.dismiss();
                    }
                });
                errorDialog.show();
            }
        } else if(requestCode == 111 || requestCode == 113)  {
            // On success, every PrefKeyList value from the result extras is stored in
            // "scs_pref_HM", and wms_token_requested is set to "true" so the legacy check does not
            // ask for a WMS token again.
            if(resultCode == Activity.RESULT_OK) {    
                HostManagerInterface.getInstance().logging(TAG, "SCS::UI::SCS_REQUEST_ID_GET_HM_ACCESSTOKEN::onActivityResult() RESULT_OK");
                SamsungAccountData data = SamsungAccountData.createSADataFromResult(intent.getExtras());
                HostManagerInterface.getInstance().logging(TAG,"HMData : "+data.toString());

                for(SamsungAccountData.PrefKeyList key : SamsungAccountData.PrefKeyList.values()) {
                    HostManagerInterface.getInstance().setPreferenceWithFilename
                    (mDeviceId, "scs_pref_HM", key.toString(), data.get(key));
                }

                HostManagerInterface.getInstance().setPreferenceWithFilename
                (mDeviceId, "scs_pref_HM", "wms_token_requested", "true");

                // Wearables with the feature get the 3G connection setting turned on at once;
                // legacy ones first get a WMS token request through the host manager.
                if(Utilities.isSupportFeatureWearable(mDeviceId, "support.samsung.account")) {
                    Log.d(TAG, "result() If wearable support new Gear SA Client, no need to request WMS token");
                    HostManagerInterface.getInstance().request3GConnectionSetting(true);
                } else {   //legacy gears
                    // Request WMS Token
                    int reqCode1 = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_WMS_TOKEN);
                    HostManagerInterface.getInstance().requestToken(reqCode1, mDeviceId);                    
                }

                // The new HM access token is handed to the SCSSubscriber singleton.
                String hmAccessToken = data.get(SamsungAccountData.PrefKeyList.ACCESS_TOKEN);
                SCSSubscriber subscriber = SCSSubscriber.getInstance();
                subscriber.onReceivedToken(hmAccessToken);

            } else if(resultCode == 1) {    
                HostManagerInterface.getInstance().logging(TAG, "SCS::UI::SCS_REQUEST_ID_GET_HM_ACCESSTOKEN::onActivityResult() RESULT_FAILED");
                // For a failed first request (111), request3GConnectionSetting(false) is sent only
                // once, because the is_send_scs_setting flag is set to "true" first and checked on
                // later failures.
                if(requestCode == 111 && !checkIsSendSCSSetting()) {
                    HostManagerInterface.getInstance().setPreferenceWithFilename
                    (mDeviceId, "scs_pref_HM", "is_send_scs_setting", "true");

                    HostManagerInterface.getInstance().request3GConnectionSetting(false);
                }
            } else if(resultCode == Activity.RESULT_CANCELED) {
                HostManagerInterface.getInstance().logging(TAG, "SCS::UI::SCS_REQUEST_ID_GET_HM_ACCESSTOKEN::onActivityResult() RESULT_CANCELED");
                // A cancelled first request sends request3GConnectionSetting(false) each time,
                // with no flag to stop repeats.
                if(requestCode == 111) {
                        HostManagerInterface.getInstance().request3GConnectionSetting(false);
                }
            }
        } else if(requestCode == 5001) {
            HostManagerInterface.getInstance().logging(TAG, "SCS::onActivityResult()::REQUEST_ID_BATTERY_OPTIMIZING_POPUP");
            if(resultCode == Activity.RESULT_OK) {
                HostManagerInterface.getInstance().logging(TAG, "SCS::onActivityResult()::REQUEST_ID_BATTERY_OPTIMIZING_POPUP::OK");
            } else if(resultCode == Activity.RESULT_CANCELED) {
                // The cancel is saved in "scs_pref_DOZE" under isCanceled, and
                // checkBatteryOptimizingSetting reads it so the popup is not shown again.
                HostManagerInterface.getInstance().logging(TAG, "SCS::onActivityResult()::REQUEST_ID_BATTERY_OPTIMIZING_POPUP::CANCELED");
                SharedPreferences isCanceledSharedPref = mActivity.getSharedPreferences
                        ("scs_pref_DOZE", Activity.MODE_PRIVATE) ;
                SharedPreferences.Editor prefEditor = isCanceledSharedPref.edit(); 
                prefEditor.putBoolean("isCanceled", true);
                prefEditor.apply();
            }
        }
    }

    /**
     * Works only on API 23 and above, where isIgnoringBatteryOptimizations exists. It opens the
     * system request to exempt the accessory package unless that package is already exempt or the
     * user cancelled before; the result comes back as request code 5001.
     */
    public void checkBatteryOptimizingSetting() {
        Intent intentOptimizingPermission = new Intent();
        PowerManager powerManager = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
        final String accessoryPackageName = "com.samsung.accessory";
        if (Build.VERSION.SDK_INT >= 23) {
            boolean isIgnored = powerManager.isIgnoringBatteryOptimizations(accessoryPackageName);
            HostManagerInterface.getInstance().logging(TAG, "CM::SCS::isIgnored("+accessoryPackageName+") = " + isIgnored);
            SharedPreferences isCanceledSharedPref = mActivity.getSharedPreferences
                    ("scs_pref_DOZE", Activity.MODE_PRIVATE) ;
            if (!isIgnored && !isCanceledSharedPref.getBoolean("isCanceled", false)) {
                intentOptimizingPermission.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intentOptimizingPermission.setData(Uri.parse("package:" + accessoryPackageName));
                mActivity.startActivityForResult(intentOptimizingPermission, 5001);
            }
        }
    }
    
    /**
     * Checks the stored tokens against the server off the UI thread. run validates the HM token
     * first, then chooses the feature-client or legacy branch, which either re-requests or
     * refreshes tokens.
     */
    private class CheckValidationThreadInUI extends Thread
    {
        private String savedToken = null;
        private String savedTokenWMS = null;
        private String api_server_url = null;
        private boolean isValid = false;
        private boolean isValidWMS = false;

        public CheckValidationThreadInUI(String savedToken, String savedTokenWMS, String api_server_url) {
            super("THR:CheckValidationThreadInUI");
            if(SharedCommonUtils.DEBUGGABLE())
                Log.d(TAG, "SCS::UI::CheckValidationThreadInUI::accessTokenHM = " + maskToken(savedToken) 
                    + ", accessTokenWMS = " + maskToken(savedTokenWMS) + ", apiServerUrl = " + api_server_url);
            else
                Log.d(TAG, "SCS::CheckValidataionThreadInUI::apiServerUrl = " + api_server_url);
            this.savedToken = savedToken;
            this.savedTokenWMS = savedTokenWMS;
            this.api_server_url = api_server_url;

            // With no URL, it falls back to the activity's private "scs_pref_HM" SharedPreferences
            // file, which has its own built-in default host.
            if(api_server_url == null) {
                SharedPreferences sp = mActivity.getSharedPreferences("scs_pref_HM", Activity.MODE_PRIVATE);
                if (sp != null) {
                    this.api_server_url = sp.getString("api_server_url", "api.samsungosp.com");
                }
            }
            setDaemon(true);
        }

        public void run() {
            boolean isSupportGearSAClient = Utilities.isSupportFeatureWearable(mDeviceId, "support.samsung.account");
            
            Log.d(TAG, "SATokenProcess() starts, support Gear SA Client feature : " + isSupportGearSAClient);       
            // If validation throws, isValid stays false, so the token is treated as invalid and
            // the branches below re-request or refresh it.
            try {
                isValid =SamsungAccountUtils.getUserIdAndTokenValidation(HostManagerApplication.getAppContext(), 
                        savedToken, api_server_url, SARequestAppInfo.SERVICE_ID.HM);
                HostManagerInterface.getInstance().logging(TAG,"SCS::UI::CheckValidationThreadInUI::isValid = " + isValid);
            } catch (Exception e) {
                HostManagerInterface.getInstance().logging(TAG,e.getMessage());
            }

            if(isSupportGearSAClient) {
                checkValidationForGearSAClient();
            } else {
                checkValidationForLegacy();
            }
        }

        /**
         * Only the HM token counts here. Account-app devices re-request with code 113, other
         * devices refresh the HM token through SCSConnectionManager, and a valid token leads to no
         * action.
         */
        private void checkValidationForGearSAClient() 
        {
            Log.d(TAG, "checkValidationForGearSAClient() starts");

            if(mIsSamsungDevice) {
                if(!isValid) {
                    requestActivityInterfaceAccessToken(113);
                }
            } else {   //if it's for other devices

                if(!isValid) {
                    Log.d(TAG, "SCS::isValid = " + isValid + "refreshing token for HM for other devices");
                    SCSConnectionManager scsConnMgr = new SCSConnectionManager(mActivity);
                    scsConnMgr.refreshToken("YOUR_CLIENT_ID",
                            "YOUR_CLIENT_SECRET", "scs_pref_HM");
                }
            }
        }

        private void checkValidationForLegacy() 
        {
            try {
                // With no stored WMS token, isValidWMS stays false, so other devices always take
                // the refresh path below.
                if(savedTokenWMS != null) {
                    isValidWMS = SamsungAccountUtils.getUserIdAndTokenValidation(HostManagerApplication.getAppContext(),
                            savedTokenWMS, api_server_url, SARequestAppInfo.SERVICE_ID.WMS);
                    // Clearing the flag to "" lets the account-app branch below ask for a new WMS
                    // token on this same run.
                    if(!isValidWMS) {
                        //clear WMS_TOKEN_REQUEST flag, if tokenWMS is expired.
                        mHostManagerInterface.setPreferenceWithFilename
                        (mDeviceId, "scs_pref_HM", "wms_token_requested", "");
                    }
                }
                HostManagerInterface.getInstance().logging(TAG,"SCS::UI::CheckValidationThreadInUI::isValid = " + isValid + ", " + isValidWMS);
                if(mIsSamsungDevice) {
                    if(!isValid) {
                        requestActivityInterfaceAccessToken(113);
                    } else {
                        String getWMSToken = mHostManagerInterface.getPreferenceWithFilename
                                (mDeviceId, "scs_pref_HM", "wms_token_requested");
                        Log.d(TAG, "SCS::WMStokenRequested = " + getWMSToken);
                        // The flag is set to "true" before the request, so later runs do not ask
                        // again. For example, an expired WMS token clears the flag to "", which is
                        // not "true", so a new request is sent.
                        if(!"true".equals(getWMSToken)) {
                            Log.d(TAG, "SCS::request new WMS token...");
                            mHostManagerInterface.setPreferenceWithFilename
                            (mDeviceId, "scs_pref_HM", "wms_token_requested", "true");
                            int requestCode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_WMS_TOKEN);
                            mHostManagerInterface.requestToken(requestCode, mDeviceId);
                        }
                    }
                } else {   //if it's for other devices
                    Log.d(TAG, "SCS::Checking HM & WMS Token validation for other devices.. : " + isValid +", " + isValidWMS);
                    // Both tokens are refreshed when either one is invalid; only when both are
                    // valid is the 3G connection setting turned on.
                    if(!isValid || !isValidWMS) {
                        Log.d(TAG, "SCS::isValid && isValidWMS = " + (isValid && isValidWMS) 
                                + "refreshing token for HM and WMS for other devices");
                        SCSConnectionManager scsConnMgr = new SCSConnectionManager(mActivity);
                        scsConnMgr.refreshHostManagerToken();
                    } else {
                        Log.d(TAG, "SCS::HM & WMS tokens ALL valid - send them to WMS/SAP/CM");
                        mHostManagerInterface.request3GConnectionSetting(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                HostManagerInterface.getInstance().logging(TAG,e.getMessage());
            }
        }
    }
}
