/*
 * Creates, stores and sends a device security code that goes out with Samsung account information.
 * On a Samsung host the code is generated once with SecureRandom and kept in the "scs_pref_WMS"
 * preferences, together with a created flag, until clearDeviceSecurityCode resets both. On other
 * hosts the Android ID secure setting is returned on each call instead.
 * sendDeviceSecurityCodeToWMS gets the code through createDSCIfNotExist and sends it, with the
 * account info and sign-in state, as one secure JSON message.
 */
package com.samsung.android.hostmanager.service.samsungaccount;

import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.HMLog;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONObject;

public class SADeviceSecurityCodeMaker {

    private static final String WMS_PREF_DSC_CODE = "dsc";
    /**
     * This flag decides whether the stored code is read back or a new one is generated.
     */
    private static final String WMS_PREF_IS_DSC_CREATED = "is_dsc_created";

    private static final String WMS_PREF = "scs_pref_WMS";

    public static final String TAG = "SA::" + SADeviceSecurityCodeMaker.class.getSimpleName();

    /**
     * Returns an empty string when no code can be obtained. The non-Samsung path never writes to
     * the preferences.
     */
    public static String createDSCIfNotExist() {

        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(WMS_PREF, 0);

        String device_security_code = "";

        if (SharedCommonUtils.isSamsungDevice())
        {
            if (!pref.getBoolean(WMS_PREF_IS_DSC_CREATED, false))
            {
                if (SharedCommonUtils.isSamsungDevice())
                {
                    // four random 8-digit blocks
                    Random random = new SecureRandom();
                    for (int i = 0; i < 4; ++i)
                    {
                        // Each block is 10000000 plus a value from 0 to 89999999, so it always has
                        // exactly eight digits. Four blocks are appended as decimal text, giving a
                        // 32-digit string; for example, blocks 12345678 and 90000000 start it as
                        // 1234567890000000.
                        device_security_code += 10000000 + random.nextInt(90000000);
                    }
                }

                if (!TextUtils.isEmpty(device_security_code))
                {
                    SharedPreferences.Editor prefsEditor = pref.edit();
                    prefsEditor.putBoolean(WMS_PREF_IS_DSC_CREATED, true);
                    prefsEditor.putString(WMS_PREF_DSC_CODE, device_security_code);
                    // apply writes in the background, but the value this call returns is already
                    // in hand.
                    prefsEditor.apply();
                }

            }
            else
            {
                // If the flag is set but no code is stored, this yields an empty string rather
                // than a new code.
                device_security_code = pref.getString(WMS_PREF_DSC_CODE,"");
            }
        }
        else
        {
            device_security_code = Settings.Secure.getString(HMApplication.getAppContext().getContentResolver(), "android_id");

            if (TextUtils.isEmpty(device_security_code))
            {
                device_security_code = "";
            }
        }

        HMLog.getInstance().i(TAG, "createDeviceSecurityCode()", "dsc code exists? : "+!TextUtils.isEmpty(device_security_code));

        HMLog.getInstance().s(TAG, "createDeviceSecurityCode()", "dsc code : "+device_security_code);

        return device_security_code;
    }

    public static void clearDeviceSecurityCode() {

        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(WMS_PREF, 0);

        SharedPreferences.Editor prefsEditor = pref.edit();
        // Clearing the flag makes the next createDSCIfNotExist on a Samsung host generate a new
        // code.
        prefsEditor.putBoolean(WMS_PREF_IS_DSC_CREATED, false);
        prefsEditor.putString(WMS_PREF_DSC_CODE, "");
        prefsEditor.apply();
    }

    public static void sendDeviceSecurityCodeToWMS(String accountInfo)
    {
        HMLog.getInstance().i(TAG, "sendDeviceSecurityCodeToWMS", "starts...");

        String device_security_code = createDSCIfNotExist();

        // Packs the account info, the code (which may be empty) and the current sign-in state into
        // one general message.
        JSONObject jsonObject = JSONUtil.toJSONForGeneral(JSONUtil.HMMessage.MGR_APP_MESSAGE_DELIVERY_RES, JSONUtil.HMMessage.MGR_GENERAL_MESSAGE_SAMSUNG_ACCOUNT_LOGIN, accountInfo, device_security_code, SamsungAccountUtils.isSignedIn(HMApplication.getAppContext()));
        JSONSender.getInstance().sendSecureMessage(jsonObject.toString());
    }
}
