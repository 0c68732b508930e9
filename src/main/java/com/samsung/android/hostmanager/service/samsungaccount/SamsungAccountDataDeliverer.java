/*
 * Pushes Samsung account credentials and the remote (3G) connection setting from the phone to
 * three targets: a JSON message to WMS, an account refresh on the wearable connection manager
 * (SAP), and an SCS preference for the connected Gear (CM). The two public entry points first
 * check the country code. On non-Samsung phones, a missing or unconfirmed code starts a daemon
 * thread that looks it up, stores it and then runs the send itself; otherwise the send runs at
 * once. Country code, tokens and several one-shot flags are kept in the encrypted "scs_pref_HM"
 * preferences, which all of these methods read or write. Sending only happens when the call is
 * forced or the 3G setting is on.
 */
package com.samsung.android.hostmanager.service.samsungaccount;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.connectionmanager.iface.ScmWearableDevice;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.log.HMLog;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountData;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountData.PrefKeyList;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;

import java.util.Locale;

import org.json.JSONObject;

public class SamsungAccountDataDeliverer {
    
    public static final String TAG = "SA::" + SamsungAccountDataDeliverer.class.getSimpleName();
    /**
     * Preference flag set to true only when the country code came from the account profile. Codes
     * taken from telephony or the locale leave it false, so the next check looks the code up
     * again.
     */
    private static final String HM_PREF_IS_CC_FOUND = "is_cc_found";
    /**
     * Preference flag written as true as soon as the registration thread is started, before that
     * thread finishes, so later calls never start registration again.
     */
    private static final String KEY_VALUE_DEVICE_REGISTER_TO_SERVER = "isRegisteredToServer";
    
    /**
     * Sends to each selected target only when forced is true or the 3G setting is on. The order is
     * WMS, then SAP, then CM. CM always receives the real setting, so a forced call with 3G off
     * still tells CM false.
     */
    public static void sendTokenProcess(boolean forced, boolean toSAP, boolean toWMS, boolean toCM) {
        // Read once here so the gate and the value passed to CM agree within this call.
        boolean is3GConnectionEnalbed = RemoteConnSettingManager.getThreeGSettingValue();
        HMLog.getInstance().i(TAG, "sendTokenProcess()",
                              "starts, forced : " + forced + " is3GConnectionEnabled : " + is3GConnectionEnalbed);
        if ((forced || is3GConnectionEnalbed)) {
            if (toWMS) {
                send3GConnectionSettingToWMS();
            }
            if (toSAP) {
                send3GConnectionSettingToSAP();
            }
            if (toCM) {
                send3GConnectionSettingToCM(is3GConnectionEnalbed);
            }
        }
    }
    
    /**
     * Returns true only when it has started a lookup thread, which will call sendTokenProcess with
     * the same flags itself. Callers must then skip their own send, or the data would go out
     * twice. Samsung phones never need the lookup and return false at once.
     */
    public static boolean checkCountryCodeNeeded(boolean forced, boolean toSAP, boolean toWMS, boolean toCM) {
        if (SharedCommonUtils.isSamsungDevice()) {
            return false;
        }
        
        Context hmEncryptionContext = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
        SharedPreferences healthPrefs = hmEncryptionContext.getSharedPreferences("scs_pref_HM",
                        Context.MODE_PRIVATE);
        // Missing keys read as empty strings, and those are handed to the lookup thread unchanged.
        String cc = healthPrefs.getString(PrefKeyList.CC.toString(), "");
        String at = healthPrefs.getString(PrefKeyList.ACCESS_TOKEN.toString(), "");
        String api = healthPrefs.getString(PrefKeyList.API_SERVER_URL.toString(), "");
        String guid = healthPrefs.getString(PrefKeyList.USERID.toString(), "");
        boolean bFound = healthPrefs.getBoolean(HM_PREF_IS_CC_FOUND, false);
        
        HMLog.getInstance().i(TAG, "checkCountryCodeNeeded()", "cc : " + cc + ", bFound : " + bFound);
        
        // Either condition starts a lookup. For example, CC "USA" with the found flag still false,
        // left by an earlier fallback, runs the lookup again.
        if (TextUtils.isEmpty(cc) || !bFound) {
            CountryCodeThread thread = new CountryCodeThread(forced, toSAP, toWMS, toCM, at, api, guid);
            thread.start();
            return true;
        }
        
        return false;
    }
    
    /**
     * Holds the token, API URL, user id and destination flags captured when it was created, so
     * later preference changes do not affect this run.
     */
    private static class CountryCodeThread extends Thread {
        String mToken = null;
        String mApiUrl = null;
        String mGuid = null;
        boolean mForced = false;
        boolean mToSAP = false, mToWMS = false, mToCM = false;
        
        public CountryCodeThread(boolean forced, boolean toSAP, boolean toWMS, boolean toCM, String token, String api,
                                 String guid) {
            super();
            this.mToken = token;
            this.mApiUrl = api;
            this.mGuid = guid;
            this.mForced = forced;
            this.mToSAP = toSAP;
            this.mToWMS = toWMS;
            this.mToCM = toCM;
            // Daemon thread, so a pending lookup does not keep the process alive.
            setDaemon(true);
        }
        
        @Override
        public void run() {
            HMLog.getInstance().d(TAG, "CountryCodeThread.run()", "starts...");
            
            String cc = null;
            // Any failure in the profile request is only logged and leaves cc null, which sends it
            // down the fallback path below.
            try {
                cc = SamsungAccountUtils.getUserProfileInfo(mToken, mApiUrl, mGuid,
                                "countryCode");
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
            Context context = HMApplication.getAppContext();
            // Fallback order: the network country from telephony, then the default locale's
            // country.
            if (TextUtils.isEmpty(cc)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String cc2 = tm.getNetworkCountryIso();
                if (!TextUtils.isEmpty(cc2)) {
                    // The two-letter region becomes a three-letter code; for example "us" gives
                    // "USA", the same form the profile path stores.
                    Locale locale = new java.util.Locale("", cc2);
                    cc = locale.getISO3Country();
                } else {
                    HMLog.getInstance().d(TAG, "CountryCodeThread.run()",
                                          "can't get the country code using TelephonyManager, use locales");
                    cc = Locale.getDefault().getISO3Country();
                }
            } else {
                // update country code found information to preference.
                Context hmEncryptionContext = FileEncryptionUtils.getEncryptionContext(context);
                SharedPreferences healthPrefs = hmEncryptionContext.getSharedPreferences("scs_pref_HM",
                                Context.MODE_PRIVATE);
                // Reached only when the profile supplied a code, so only that source marks the
                // code as found.
                SharedPreferences.Editor editor = healthPrefs.edit();
                editor.putBoolean(HM_PREF_IS_CC_FOUND, true);
                editor.apply();
            }
            HMLog.getInstance().d(TAG, "CountryCodeThread.run()",
                                  "cc : " + cc + " update data to HM preference");
            
            // update retrieved CC code to shared preference.
            SamsungAccountData.updateDataToPreference(HMApplication.getAppContext(), SARequestAppInfo.SERVICE_ID.HM,
                                                      PrefKeyList.CC, cc);
            SamsungAccountData.updateDataToPreference(HMApplication.getAppContext(), SARequestAppInfo.SERVICE_ID.WMS,
                                                      PrefKeyList.CC, cc);
            
            // Resumes the send the caller skipped, with the original flags. It does not go back
            // through checkCountryCodeNeeded, so a failed lookup cannot loop.
            sendTokenProcess(mForced, mToSAP, mToWMS, mToCM);
        }
    }
    
    /**
     * Forced variant: the selected targets get data even when the 3G setting is off.
     */
    public static void forceSendTokenToSAPnWMSnCM(boolean toSAP, boolean toWMS, boolean toCM) {
        HMLog.getInstance().i(TAG, "forceSendTokenToSAPnWMSnCM()", "toSAP " + toSAP + ", toWMS " + toWMS + ", toCM " + toCM);
        boolean needUpdate = checkCountryCodeNeeded(true, toSAP, toWMS, toCM);
        if (!needUpdate) {
            sendTokenProcess(true, toSAP, toWMS, toCM);
        }
    }
    
    /**
     * Unforced variant: it sends only when the 3G setting is on, and it also starts a one-time
     * device registration whether or not a country lookup was started.
     */
    public static void sendTokenToSAPnWMSnCM(boolean toSAP, boolean toWMS, boolean toCM) {
        HMLog.getInstance().i(TAG, "sendTokenToSAPnWMSnCM()", "toSAP " + toSAP + ", toWMS " + toWMS + ", toCM " + toCM);
        boolean needUpdate = checkCountryCodeNeeded(false, toSAP, toWMS, toCM);
        if (!needUpdate) {
            sendTokenProcess(false, toSAP, toWMS, toCM);
        }
        Context hmEncryptionContext = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
        SharedPreferences sharedPref = hmEncryptionContext.getSharedPreferences("scs_pref_HM",
                        Context.MODE_PRIVATE);
        boolean isRegisteredToServer = sharedPref.getBoolean(KEY_VALUE_DEVICE_REGISTER_TO_SERVER, false);
        // Registration runs on its own named thread. The flag below is saved right away, without
        // waiting for the result.
        if (!isRegisteredToServer) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SADeviceRegister.registerDeviceToSAServer();
                }
            }, "THR:SamsungAccountController").start();
            Editor editor = sharedPref.edit();
            editor.putBoolean(KEY_VALUE_DEVICE_REGISTER_TO_SERVER, true);
            editor.apply();
        }
    }
    
    /**
     * Always asks the wearable connection manager to set the account first. If an earlier SCS
     * account failure was recorded, it also asks the host manager to handle the connection of the
     * connected Gear device, then clears the failure flag.
     */
    public static void send3GConnectionSettingToSAP() {
        HMApplication.getWearableConnectionMgr().setAccount();
        Context hmEncryptionContext = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
        SharedPreferences scsPref = hmEncryptionContext.getSharedPreferences("scs_pref_HM",
                        Context.MODE_PRIVATE);
        boolean scsAccountFail = scsPref.getBoolean("scs_account_fail", false);
        SamsungAccountController.getInstance().sendTestModeLog("sendTokenProcess() accountFail : "
                                                               + scsAccountFail);
        if (scsAccountFail) {
            String address = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            try {
                // The numeric argument is passed through as written; its meaning lies in
                // IUHostManager.
                IUHostManager.getInstance().manageConnectionInfo(address, 10);
                HMLog.getInstance()
                                .e(TAG,
                                                "sendTokenProcess()",
                                                " refresh token after SCS connection failed from SAP, SCS connect again");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // The flag is cleared even when the remote call threw, so the reconnect request is
            // attempted once per recorded failure.
            Editor editor = scsPref.edit();
            editor.putBoolean("scs_account_fail", false);
            editor.apply();
        }
    }
    
    /**
     * Builds a device from the Bluetooth address of the connected Gear and hands it, with the 3G
     * value, to the connection manager. With no connected Gear it logs and returns without
     * sending.
     */
    public static void send3GConnectionSettingToCM(boolean is3GConnectionEnalbed) {
        HMLog.getInstance().u(TAG, "send3GConnectionSettingToCM()", "starts...");
        ScmWearableDevice.Builder builder = new ScmWearableDevice.Builder();
        String btaddress = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        if (btaddress == null) {
            HMLog.getInstance().e(TAG, "SCS::forceSendTokenToSAPnWMSnCM()", "toCM FAILED TO SEND: btaddress = " + null);
            return;
        }
        builder.setBTAddress(btaddress);
        ScmWearableDevice device = builder.build();
        HMLog.getInstance().u(TAG, "SCS::forceSendTokenToSAPnWMSnCM()",
                              "device = " + device + ", is3GConnectionEnalbed=" + is3GConnectionEnalbed);
        if (device != null) {
            HMApplication.getWearableConnectionMgr().setScsPreference(device, is3GConnectionEnalbed);
        } else {
            HMLog.getInstance().e(TAG, "SCS::forceSendTokenToSAPnWMSnCM()", "toCM FAILED TO SEND: proxy device = " + device);
        }
    }
    
    /**
     * Builds one MGR_3G_CONNECTION_SETTING_REQ message from the stored HM and WMS account data and
     * sends it to the connected Gear device. Nothing is sent unless both data sets load from
     * preferences.
     */
    public static void send3GConnectionSettingToWMS() {
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        boolean is3GConnectionEnalbed = RemoteConnSettingManager.getThreeGSettingValue();
        // On Samsung phones the account must be signed in; other phones skip this check.
        if (SharedCommonUtils.isSamsungDevice() && !SamsungAccountUtils.isSignedIn(HMApplication.getAppContext())) {
            // try not to send the data if user is not signed in.
            return;
        }
        
        SamsungAccountData HMSAData = SamsungAccountData.createSADataFromPref(HMApplication.getAppContext(),
                        SARequestAppInfo.SERVICE_ID.HM);
        SamsungAccountData WMSSAData = SamsungAccountData.createSADataFromPref(HMApplication.getAppContext(),
                        SARequestAppInfo.SERVICE_ID.WMS);
        if (HMSAData != null && WMSSAData != null) {
            HMLog.getInstance().i(TAG, "send3GConnectionSettingToWMS()", "HMData : " + HMSAData.toString());
            HMLog.getInstance().i(TAG, "send3GConnectionSettingToWMS()", "WMSData : " + WMSSAData.toString());
            
            // mcc stays -1 unless the stored MCC is exactly three characters after trimming and
            // parses. For example "450" gives 450, while "45" gives -1 and "abc" gives -1 after
            // the caught NumberFormatException.
            int mcc = -1;
            int mnc = 0;
            String mcStr = HMSAData.get(PrefKeyList.MCC);
            try {
                if (mcStr.trim().length() == 3) {
                    mcc = Integer.parseInt(mcStr);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // mnc stays 0 when reading the MNC throws IndexOutOfBoundsException.
            try {
                mnc = Integer.parseInt(SharedCommonUtils.getMNC(HMApplication.getAppContext()));
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            
            HMLog.getInstance().i(TAG, "send3GConnectionSettingToWMS()", "mcc : " + mcc + " mnc : " + mnc);
            
            JSONObject json;
            // Devices that report the "support.samsung.account" feature get only HM credentials,
            // with every WMS field blank. Other devices also get the WMS credentials and the WMS
            // API and auth server URLs.
            if (StatusUtils.isSupportFeatureWearable(deviceId, "support.samsung.account")) { // in case
                                                                                             // of
                                                                                             // support.samsung.account.
                json = JSONUtil.toJSON(
                                HMMessage.MGR_3G_CONNECTION_SETTING_REQ,
                                deviceId,
                                is3GConnectionEnalbed,
                                HMSAData.get(PrefKeyList.USERID),
                                "YOUR_HM_CLIENT_ID",
                                HMSAData.get(PrefKeyList.LOGINID),
                                HMSAData.get(PrefKeyList.ACCESS_TOKEN), // HM
                                                                        // token
                                HMSAData.get(PrefKeyList.CC),
                                mcc,
                                mnc,
                                HMSAData.get(PrefKeyList.REFRESH_TOKEN), // HM
                                                                         // Refresh
                                                                         // token
                                "YOUR_HM_CLIENT_SECRET",
                                "", // WMS userId
                                "", // WMS clientId
                                "", // WMS loginId
                                "", // WMS token
                                "", // CC
                                "", // mcc
                                "", // refresh
                                    // token
                                "", // WMS client
                                    // secret
                                "", // WMS apiserver
                                    // url
                                "" // WMS auth
                                   // server url
                );
            } else {
                // Both the HM and the WMS field groups use the same mcc computed above.
                json = JSONUtil.toJSON(
                                HMMessage.MGR_3G_CONNECTION_SETTING_REQ,
                                deviceId,
                                is3GConnectionEnalbed,
                                HMSAData.get(PrefKeyList.USERID),
                                "YOUR_HM_CLIENT_ID",
                                HMSAData.get(PrefKeyList.LOGINID),
                                HMSAData.get(PrefKeyList.ACCESS_TOKEN), // HM
                                                                        // token
                                HMSAData.get(PrefKeyList.CC),
                                mcc,
                                mnc,
                                HMSAData.get(PrefKeyList.REFRESH_TOKEN), // HM
                                                                         // Refresh
                                                                         // token
                                "YOUR_HM_CLIENT_SECRET",
                                WMSSAData.get(PrefKeyList.USERID), // WMS userId
                                "YOUR_WMS_CLIENT_ID", // WMS clientId
                                WMSSAData.get(PrefKeyList.LOGINID), // WMS loginId
                                WMSSAData.get(PrefKeyList.ACCESS_TOKEN), // WMS
                                                                         // token
                                WMSSAData.get(PrefKeyList.CC), // CC
                                mcc, // mcc
                                WMSSAData.get(PrefKeyList.REFRESH_TOKEN), // refresh
                                                                          // token
                                "YOUR_WMS_CLIENT_SECRET", // WMS client
                                                          // secret
                                WMSSAData.get(PrefKeyList.API_SERVER_URL), // WMS
                                                                           // apiserver
                                                                           // url
                                WMSSAData.get(PrefKeyList.AUTH_SERVER_URL) // WMS
                                                                           // auth
                                                                           // server
                                                                           // url
                );
            }
            
            // toJSON may yield null, in which case nothing is sent; otherwise the message goes out
            // through the secure channel.
            if (json != null) {
                JSONSender.getInstance().sendSecureMessage(json.toString());
            }
        }
    }
}
