package com.samsung.accessory.saproviders.saemail.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailNotiLogs;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailProviderImpl;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailUtils;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_GearAndDevice.ITPolicyIndMessageParam;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Watches the IT policies the email app's EAS accounts receive, and sends them to the gear when
 * they change.
 */
public class SAEmailEASPolicyCheckObserver extends ContentObserver {
    private static final String TAG = "SAEmailEASPolicyCheckObserver";
    private static final String REQUIRE_DEVICE_ENCRYPTION = "RequireDeviceEncryption";
    private final Context mContext;

    public SAEmailEASPolicyCheckObserver(Handler handler, Context context) {
        super(handler);
        mContext = context;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        SAEmailNotiLogs.LogD(TAG, "onChange uri : " + uri);
        sendPolicy();
    }

    /**
     * One entry per account that has policies: every policy row by its name.
     */
    public void sendPolicy() {
        SAEmailProviderImpl provider = SAEmailProviderImpl.getInstance();
        if (provider == null) {
            return;
        }
        Map<Integer, JSONObject> policies = new LinkedHashMap<Integer, JSONObject>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(SAEmailConfig.getPolicyUri(),
                    new String[]{"account_id", "name", "value"}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                int accountId = cursor.getInt(0);
                JSONObject accountPolicies = policies.get(accountId);
                if (accountPolicies == null) {
                    accountPolicies = new JSONObject();
                    policies.put(accountId, accountPolicies);
                }
                accountPolicies.put(cursor.getString(1), cursor.getString(2));
            }
        } catch (JSONException | RuntimeException e) {
            SAEmailNotiLogs.LogE(TAG, "sendPolicy : " + e.toString());
            return;
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
        List<ITPolicyIndMessageParam> policyList = new ArrayList<ITPolicyIndMessageParam>();
        for (Map.Entry<Integer, JSONObject> entry : policies.entrySet()) {
            policyList.add(new ITPolicyIndMessageParam(entry.getKey(), entry.getValue()));
        }
        provider.sendEASPolicyData(policyList);
    }

    /**
     * True when any account's policy asks for device encryption.
     */
    public boolean isAppliedDeviceEncryption() {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(SAEmailConfig.getPolicyUri(), new String[]{"value"},
                    "name=?", new String[]{REQUIRE_DEVICE_ENCRYPTION}, null);
            while (cursor != null && cursor.moveToNext()) {
                if ("true".equals(cursor.getString(0))) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            SAEmailNotiLogs.LogE(TAG, "isAppliedDeviceEncryption : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
        return false;
    }
}
