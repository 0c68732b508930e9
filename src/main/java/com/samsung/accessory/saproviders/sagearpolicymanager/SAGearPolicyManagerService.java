/*
 * Exposes a Binder interface whose setters check the caller for the MDM restriction permission,
 * wrap the policy group, name and value in a JSON model and pass the JSON text to a locally bound
 * provider service. The constructor starts the binding. The ServiceConnection stores the provider
 * instance on connect and clears it on disconnect, so setters reach the provider only after the
 * binding completes. Combination calls for the four SMS/MMS policies instead read the other three
 * current settings from a content provider and send one derived text-messaging policy. Every
 * setter returns ERROR whether or not a message was sent.
 */
package com.samsung.accessory.saproviders.sagearpolicymanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.samsung.accessory.saproviders.sagearpolicymanager.SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel;
import com.samsung.accessory.saproviders.sagearpolicymanager.SAGearPolicyManagerActionModel.GearPolicySetListStringTypeModel;
import com.samsung.accessory.saproviders.sagearpolicymanager.SAGearPolicyManagerActionModel.GearPolicySetLongTypeModel;
import com.samsung.accessory.saproviders.sagearpolicymanager.SAGearPolicyManagerActionModel.GearPolicySetStringIntTypeModel;
import com.samsung.accessory.saproviders.sagearpolicymanager.SAGearPolicyManagerActionModel.GearPolicySetStringTypeModel;
import com.samsung.android.sagearpolicymanager.ISAGearPolicyManager;

import java.util.List;

import org.json.JSONException;

public class SAGearPolicyManagerService extends ISAGearPolicyManager.Stub {
    /**
     * Provider instance taken from the LocalBinder in onServiceConnected. It is null before the
     * binding completes and after a disconnect, and it is read by sendToProvider and
     * isTextMessagingAllowed.
     */
    SAGearPolicyManageProviderImpl mSAGearPolicyManageProviderImpl;
    Context mContext;
    private static final String TAG = "SAGearPolicyManagerService";
    /**
     * Value returned by every Set method alike: after a send, after a failed permission check and
     * after a JSON error.
     */
    private static final int ERROR = -1;
    /**
     * Result of bindService in the constructor; true only means the bind request was accepted, not
     * that the provider is connected yet.
     */
    private boolean mIsBound = false;
    SAGearPolicyManagerSync saGearPolicymManagerSync = null;

    public SAGearPolicyManagerService(Context context) {
        mContext = context;
        Log.d(TAG, "create : SAGearPolicyManagerService");

        if (saGearPolicymManagerSync == null)
            saGearPolicymManagerSync = new SAGearPolicyManagerSync(mContext,
                    mSAGearPolicyManageProviderImpl);
        // BIND_AUTO_CREATE starts the provider service if it is not running. The connection
        // callback fills mSAGearPolicyManageProviderImpl asynchronously, so the field is still
        // null when the constructor returns.
        mIsBound = mContext.bindService(new Intent(context,
                SAGearPolicyManageProviderImpl.class),
                mSAGearPolicyManagerProvider, Context.BIND_AUTO_CREATE);
    }

    /**
     * The boolean is wrapped in the same model class that SetIntTypePolicy uses. A caller without
     * the MDM restriction permission gets only a log line and nothing is sent.
     */
    @Override
    public int SetBooleanTypePolicy(String group, String policyName,
            boolean value) {
        String msg = null;
        Log.d(TAG, "SetBooleanTypePolicy : group = " + group + " policyName = "
                + policyName + " value = " + value);

        // checkCallingPermission checks the identity of the Binder caller; outside an incoming
        // Binder call it reports the permission as denied.
        if (mContext
                .checkCallingPermission("android.permission.sec.MDM_RESTRICTION") != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "ERROR SetBooleanTypePolicy permission is unknown");
        } else {
            GearPolicySetIntTypeModel gearPolicySetIntTypeModel = new GearPolicySetIntTypeModel(
                    group, policyName, value);

            try {
                msg = gearPolicySetIntTypeModel.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If toJSON threw, msg is still null here and null is passed on to the provider.
            sendToProvider(msg);
        }

        return ERROR;
    }

    @Override
    public int SetIntTypePolicy(String group, String policyName, int value) {
        String msg = null;
        Log.d(TAG, "SetIntTypePolicy : group = " + group + " policyName = "
                + policyName + " value = " + value);

        if (mContext
                .checkCallingPermission("android.permission.sec.MDM_RESTRICTION") != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "ERROR SetIntTypePolicy permission is unknown");
        } else {
            GearPolicySetIntTypeModel gearPolicySetIntTypeModel = new GearPolicySetIntTypeModel(
                    group, policyName, value);

            try {
                msg = gearPolicySetIntTypeModel.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendToProvider(msg);
        }

        return ERROR;
    }

    /**
     * Same flow as SetIntTypePolicy, using the long model so the full 64-bit value is kept.
     */
    @Override
    public int SetLongTypePolicy(String group, String policyName, long value) {
        String msg = null;
        Log.d(TAG, "SetLongTypePolicy : group = " + group + " policyName = "
                + policyName + " value = " + value);

        if (mContext
                .checkCallingPermission("android.permission.sec.MDM_RESTRICTION") != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "ERROR SetLongTypePolicy permission is unknown");
        } else {
            GearPolicySetLongTypeModel gearPolicySetLongTypeModel = new GearPolicySetLongTypeModel(
                    group, policyName, value);

            try {
                msg = gearPolicySetLongTypeModel.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendToProvider(msg);
        }

        return ERROR;
    }

    @Override
    public int SetStringTypePolicy(String group, String policyName, String value) {
        String msg = null;
        Log.d(TAG, "SetStringTypePolicy : group = " + group + " policyName = "
                + policyName + " value = " + value);

        if (mContext
                .checkCallingPermission("android.permission.sec.MDM_RESTRICTION") != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "ERROR SetStringTypePolicy permission is unknown");
        } else {
            GearPolicySetStringTypeModel gearPolicySetStringTypeModel = new GearPolicySetStringTypeModel(
                    group, policyName, value);

            try {
                msg = gearPolicySetStringTypeModel.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendToProvider(msg);
        }

        return ERROR;
    }

    /**
     * The string and boolean pair goes into the model class that SetStringAndIntTypePolicy also
     * uses for string and int pairs.
     */
    @Override
    public int SetStringAndBooleanTypePolicy(String group, String policyName,
            String stringValue, boolean booleanValue) {
        String msg = null;
        Log.d(TAG, "SetStringAndBooleanTypePolicy : group = " + group
                + " policyName = " + policyName + " stringValue = "
                + stringValue + " booleanValue = " + booleanValue);

        if (mContext
                .checkCallingPermission("android.permission.sec.MDM_RESTRICTION") != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "ERROR SetStringAndBooleanTypePolicy permission is unknown");
        } else {
            GearPolicySetStringIntTypeModel gearPolicySetStringAndIntTypeModel = new GearPolicySetStringIntTypeModel(
                    group, policyName, stringValue, booleanValue);

            try {
                msg = gearPolicySetStringAndIntTypeModel.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendToProvider(msg);
        }

        return ERROR;
    }

    @Override
    public int SetStringAndIntTypePolicy(String group, String policyName,
            String stringValue, int intValue) {
        String msg = null;
        Log.d(TAG, "SetStringAndIntTypePolicy : group = " + group
                + " policyName = " + policyName + " stringValue = "
                + stringValue + " booleanValue = " + intValue);

        if (mContext
                .checkCallingPermission("android.permission.sec.MDM_RESTRICTION") != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "ERROR SetStringAndIntTypePolicy permission is unknown");
        } else {
            GearPolicySetStringIntTypeModel gearPolicySetStringAndIntTypeModel = new GearPolicySetStringIntTypeModel(
                    group, policyName, stringValue, intValue);

            try {
                msg = gearPolicySetStringAndIntTypeModel.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendToProvider(msg);
        }

        return ERROR;
    }

    @Override
    public int SetStringListTypePolicy(String group, String policyName,
            List<String> valueList) {
        String msg = null;
        Log.d(TAG, "SetStringListTypePolicy : group = " + group
                + " policyName = " + policyName);

        // The list model is built before the permission check, but it is filled and serialized
        // only when the check passes.
        GearPolicySetListStringTypeModel gearPolicySetListTypeModel = new GearPolicySetListStringTypeModel(
                group, policyName);
        if (mContext
                .checkCallingPermission("android.permission.sec.MDM_RESTRICTION") != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "ERROR SetStringListTypePolicy permission is unknown");
        } else {
            try {
                // Values are added in list order. A null valueList throws NullPointerException
                // here, which the JSONException handler does not catch, so it propagates to the
                // caller.
                for (String key : valueList) {
                    gearPolicySetListTypeModel.AddValue(key);
                }
                msg = gearPolicySetListTypeModel.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendToProvider(msg);
        }

        return ERROR;
    }

    /**
     * Only the four SMS/MMS policy names trigger work; any other name, or a caller without
     * permission, sends nothing. The boolean returned by isTextMessagingAllowed is discarded.
     */
    @Override
    public int SetCombinationTypePolicy(String group, String policyName,
            boolean value) {
        Log.d(TAG, "SetCombinationTypePolicy : group = " + group
                + " policyName = " + policyName + " value = " + value);

        if (mContext
                .checkCallingPermission("android.permission.sec.MDM_RESTRICTION") != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "ERROR SetCombinationTypePolicy permission is unknown");
        } else {
            if (policyName.equals("allowIncomingSms")
                    || policyName.equals("allowOutgoingSms")
                    || policyName.equals("allowIncomingMms")
                    || policyName.equals("allowOutgoingMms")) {
                isTextMessagingAllowed(policyName, value);
            }
        }

        return ERROR;
    }

    // Text messaging is allowed only if the changed policy is allowed and the
    // other three SMS/MMS policies read from the Knox provider are allowed too.
    public boolean isTextMessagingAllowed(String policyName, boolean value) {
        // Each partial result starts true, so the policy being changed, which is not queried,
        // counts as allowed. Example: allowOutgoingSms with value true skips the second query and
        // keeps result2 true. The final result is then true only if incoming SMS, incoming MMS and
        // outgoing MMS all read "true".
        boolean result = false, result1 = true, result2 = true, result3 = true, result4 = true;
        String msg = null;
        Cursor cr = null;

        Log.d(TAG, "isTextMessagingAllowed()");
        Uri uri = Uri
                .parse("content://com.sec.knox.provider2/PhoneRestrictionPolicy");
        try {
            // A false value forces result to false without any query, because one denied channel
            // is enough to deny text messaging.
            if (value) {
                if (!policyName.equals("allowIncomingSms")) {
                    // The column name is passed as the selection string and read back by the same
                    // name from the first row.
                    cr = mContext.getContentResolver().query(uri, null,
                            "isIncomingSmsAllowed", null, null);
                    if (cr != null) {
                        // On an empty cursor moveToFirst returns false and getString throws. The
                        // outer catch then returns false without sending anything.
                        cr.moveToFirst();
                        String results = cr
                                .getString(cr
                                        .getColumnIndex("isIncomingSmsAllowed"));
                        // Only the exact lowercase string "true" counts as allowed. A null column
                        // value throws NullPointerException, which ends in the outer catch.
                        result1 = results.equals("true");
                        Log.d(TAG, "isTextMessagingAllowed() result1: "
                                + result1);
                        // Closing and then nulling the cursor before the next query keeps the
                        // finally block from closing the same cursor twice.
                        cr.close();
                        cr = null;
                    }
                }
                if (!policyName.equals("allowOutgoingSms")) {
                    cr = mContext.getContentResolver().query(uri, null,
                            "isOutgoingSmsAllowed", null, null);
                    if (cr != null) {
                        cr.moveToFirst();
                        String results = cr
                                .getString(cr
                                        .getColumnIndex("isOutgoingSmsAllowed"));
                        result2 = results.equals("true");
                        Log.d(TAG, "isTextMessagingAllowed() result2: "
                                + result2);
                        cr.close();
                        cr = null;
                    }
                }
                if (!policyName.equals("allowIncomingMms")) {
                    cr = mContext.getContentResolver().query(uri, null,
                            "isIncomingMmsAllowed", null, null);
                    if (cr != null) {
                        cr.moveToFirst();
                        String results = cr
                                .getString(cr
                                        .getColumnIndex("isIncomingMmsAllowed"));
                        result3 = results.equals("true");
                        Log.d(TAG, "isTextMessagingAllowed() result3: "
                                + result3);
                        cr.close();
                        cr = null;
                    }
                }
                if (!policyName.equals("allowOutgoingMms")) {
                    cr = mContext.getContentResolver().query(uri, null,
                            "isOutgoingMmsAllowed", null, null);
                    // This last cursor is not closed in the branch; the finally block closes it.
                    if (cr != null) {
                        cr.moveToFirst();
                        String results = cr
                                .getString(cr
                                        .getColumnIndex("isOutgoingMmsAllowed"));
                        result4 = results.equals("true");
                        Log.d(TAG, "isTextMessagingAllowed() result4: "
                                + result4);
                    }
                }
                if (result1 && result2 && result3 && result4) {
                    result = true;
                    Log.d(TAG, "isTextMessagingAllowed() true");
                } else {
                    result = false;
                    Log.d(TAG, "isTextMessagingAllowed() false");
                }
            } else {
                result = false;
            }

            // The derived result is always sent as the allowTextMessaging policy of the
            // PhoneRestriction group, whichever of the four names was changed.
            GearPolicySetIntTypeModel gearPolicySetIntTypeModel = new GearPolicySetIntTypeModel(
                    "PhoneRestriction", "allowTextMessaging", result);

            try {
                msg = gearPolicySetIntTypeModel.toJSON().toString();
                Log.d(TAG, "isTextMessagingAllowed() after msg:" + msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mSAGearPolicyManageProviderImpl.sendMsg(msg);
        } catch (Exception e) {
            Log.d(TAG, "isTextMessagingAllowed() exception : " + e);
            return false;
        } finally {
            if (cr != null)
                cr.close();
        }

        // True means the message reached sendMsg without an exception, not that text messaging is
        // allowed. Failures return false from the catch instead.
        return true;
    }

    /**
     * Reads the field once into a local, so a disconnect between the null check and the call
     * cannot null it in between. Messages that arrive before a connection or after a disconnect
     * are dropped, not queued.
     */
    private void sendToProvider(String msg) {
        SAGearPolicyManageProviderImpl provider = mSAGearPolicyManageProviderImpl;
        if (provider == null) {
            Log.d(TAG, "provider is not connected, message not sent");
            return;
        }
        provider.sendMsg(msg);
    }

    /**
     * ServiceConnection callbacks run on the main thread. Casting the binder to LocalBinder works
     * only when the provider service runs in this same process.
     */
    private ServiceConnection mSAGearPolicyManagerProvider = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            mSAGearPolicyManageProviderImpl = ((SAGearPolicyManageProviderImpl.LocalBinder) service)
                    .getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
            // Set calls that arrive while this is null drop the message. isTextMessagingAllowed
            // throws NullPointerException at sendMsg, catches it and returns false.
            mSAGearPolicyManageProviderImpl = null;
        }
    };

}
