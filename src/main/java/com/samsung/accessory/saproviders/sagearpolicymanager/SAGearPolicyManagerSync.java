/*
 * Reads the current device policy values from local system sources and forwards each one as a JSON
 * message through the provider implementation passed in at construction. Every reader follows one
 * path: fetch a value, wrap it in a model object from SAGearPolicyManagerActionModel tagged with a
 * policy category and a setter-style action name, serialize it with toJSON, and hand the string to
 * sendMsg. Content-provider readers pass a query name as the selection string and read the result
 * column of that same name, while the password readers ask DevicePolicyManager directly.
 * SyncPolicy is the only public method and runs six readers in a fixed order; all readers share
 * the context, provider implementation and DevicePolicyManager set in the constructor.
 */
package com.samsung.accessory.saproviders.sagearpolicymanager;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Each reader pairs a query with an action name such as setAutomaticTime, so the message carries
 * both the value and the setter it belongs to.
 */
public class SAGearPolicyManagerSync {
    public static final String TAG = "SAGearPolicyManagerSync";

    /**
     * Used only to reach a ContentResolver for the provider queries; the DevicePolicyManager is
     * taken from its application context instead.
     */
    private Context mContext;
    /**
     * Receives every serialized message through sendMsg; this class does nothing with a message
     * after handing it over.
     */
    SAGearPolicyManageProviderImpl mSAGearPolicyManageProviderImpl;

    /**
     * Category tags placed as the first argument of every model, grouping each action name: for
     * example setPasswordQuality goes under Password and setEnableNFC under Restriction.
     */
    public static final String PASSWORDPOLICY = "Password";
    public static final String DATETIMEPOLICY = "DateTime";
    public static final String WIFIPOLICY = "Wifi";
    public static final String APPLICATIONPOLICY = "Application";
    public static final String RESTRICTIONPOLICY = "Restriction";
    /**
     * No reader here builds a model with this tag.
     */
    public static final String PHONERESTRICTIONPOLICY = "PhoneRestriction";

    /**
     * Filled once in the constructor and read by the five password readers; none of them checks it
     * for null before calling it.
     */
    private DevicePolicyManager mDPM = null;

    public SAGearPolicyManagerSync(Context context, SAGearPolicyManageProviderImpl sAGearPolicyManageProviderImpl) {
        mContext = context;
        mSAGearPolicyManageProviderImpl = sAGearPolicyManageProviderImpl;
        // Looked up through the application context rather than the caller's context, so this
        // reference does not depend on the lifetime of the passed-in context.
        mDPM = (DevicePolicyManager)context.getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    /**
     * Pushes one snapshot of policy: each call sends one message per reader below, six in total,
     * in this order. The readers' boolean results are ignored and true is returned
     * unconditionally, so callers cannot tell from the return value whether any single reader
     * failed.
     */
    public boolean SyncPolicy() {
        Log.d(TAG, "SyncPolicy()");

        // Date and time goes first, then the five DevicePolicyManager password settings; none of
        // these steps depends on an earlier one's result.
        getAutomaticTime();

        getPasswordQuality();

        getMaximumFailedPasswordsForWipe();

        getMaximumTimeToLock();

        getPasswordExpirationTimeout();

        getPasswordHistoryLength();

        return true;
    }

    /**
     * Sends the package names the application-policy provider returns for the given prefix, using
     * the caller's mode string as the action name. A null cursor leaves the list empty, so a
     * message with no values is still sent; a failure while reading rows returns false and sends
     * nothing.
     */
    private boolean getApplicationInstallUninstallList(String prefix, String mode) {
        List<String> results = new ArrayList<String>();
        Uri uri;
        Log.d(TAG, "getApplicationInstallUninstallList()");
        uri = Uri.parse("content://com.sec.knox.provider2/ApplicationPolicy");
        // The prefix is the only selection argument, so the provider decides which list to return
        // from it.
        String from[] = {
            prefix
        };
        Cursor cr = null;
        cr = mContext.getContentResolver().query(uri, null, "getApplicationInstallUninstallList", from, null);
        if (cr != null) {
            try {
                // Rows are read from the first one onward; the do-while reads the current row
                // before advancing, so the first row is never skipped.
                cr.moveToFirst();
                do {
                    Log.d(TAG, "getApplicationInstallUninstallList() pkgName = " + cr.getString(cr.getColumnIndex("getApplicationInstallUninstallList")));
                    results.add(cr.getString(cr.getColumnIndex("getApplicationInstallUninstallList")));
                } while(cr.moveToNext());
            } catch(Exception e) {
                // Returning here skips the message entirely, while the finally block still closes
                // the cursor before the method leaves.
                Log.d(TAG, "getApplicationInstallUninstallList() exception : " + e);
                return false;
            } finally {
                cr.close();
            }
        }
        // Stays null if serialization fails, and in that case the null value is what reaches
        // sendMsg below.
        String msg = null;
        SAGearPolicyManagerActionModel.GearPolicySetListStringTypeModel gearPolicySetListStringTypeModel = new SAGearPolicyManagerActionModel.GearPolicySetListStringTypeModel(
            APPLICATIONPOLICY, mode);
        try {
            // Values are added in cursor order, so the message lists packages in the order the
            // provider returned them.
            for(String result : results) {
                gearPolicySetListStringTypeModel.AddValue(result);
            }
            msg = gearPolicySetListStringTypeModel.toJSON().toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        mSAGearPolicyManageProviderImpl.sendMsg(msg);
        return true;
    }

    /**
     * Same flow as getApplicationInstallUninstallList but with the selection argument fixed to
     * UninstallationBlacklist and the action fixed to setApplicationUninstallationDisable.
     */
    private boolean getApplicationUninstallList() {
        List<String> results = new ArrayList<String>();
        Uri uri;
        Log.d(TAG, "getApplicationUninstallList()");
        uri = Uri.parse("content://com.sec.knox.provider2/ApplicationPolicy");
        String from[] = {
            "UninstallationBlacklist"
        };
        Cursor cr = null;
        // Uses the shared install/uninstall query name, so both the selection and the column read
        // below are getApplicationInstallUninstallList rather than this method's own name.
        cr = mContext.getContentResolver().query(uri, null, "getApplicationInstallUninstallList", from, null);
        if (cr != null) {
            try {
                cr.moveToFirst();
                do {
                    Log.d(TAG, "getApplicationInstallList() pkgName = " + cr.getString(cr.getColumnIndex("getApplicationInstallUninstallList")));
                    results.add(cr.getString(cr.getColumnIndex("getApplicationInstallUninstallList")));
                } while(cr.moveToNext());
            } catch(Exception e) {
                Log.d(TAG, "getApplicationInstallList() exception : " + e);
                return false;
            } finally {
                cr.close();
            }
        }
        String msg = null;
        SAGearPolicyManagerActionModel.GearPolicySetListStringTypeModel gearPolicySetListStringTypeModel = new SAGearPolicyManagerActionModel.GearPolicySetListStringTypeModel(
            APPLICATIONPOLICY, "setApplicationUninstallationDisable");
        try {
            for(String result : results) {
                gearPolicySetListStringTypeModel.AddValue(result);
            }
            msg = gearPolicySetListStringTypeModel.toJSON().toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        mSAGearPolicyManageProviderImpl.sendMsg(msg);
        return true;
    }

    /**
     * Sends the list the provider returns for getApplicationStateDisabledList under
     * setApplicationStateDisabled. No selection arguments are passed, unlike the two list readers
     * above.
     */
    private boolean getApplicationStateDisabledList() {
        List<String> results = new ArrayList<String>();
        Uri uri;
        Log.d(TAG, "getApplicationStateDisabledList()");
        uri = Uri.parse("content://com.sec.knox.provider2/ApplicationPolicy");
        Cursor cr = null;
        cr = mContext.getContentResolver().query(uri, null, "getApplicationStateDisabledList", null, null);
        if (cr != null) {
            try {
                cr.moveToFirst();
                do {
                    Log.d(TAG, "getApplicationStateDisabledList() ssid = " + cr.getString(cr.getColumnIndex("getApplicationStateDisabledList")));
                    results.add(cr.getString(cr.getColumnIndex("getApplicationStateDisabledList")));
                } while(cr.moveToNext());
            } catch(Exception e) {
                Log.d(TAG, "getApplicationStateDisabledList() exception : " + e);
                return false;
            } finally {
                cr.close();
            }
        }

        // A null cursor leaves results empty, so an empty list is still sent for this action.
        String msg = null;
        SAGearPolicyManagerActionModel.GearPolicySetListStringTypeModel gearPolicySetListStringTypeModel = new SAGearPolicyManagerActionModel.GearPolicySetListStringTypeModel(
            APPLICATIONPOLICY, "setApplicationStateDisabled");
        try {
            for(String result : results) {
                gearPolicySetListStringTypeModel.AddValue(result);
            }
            msg = gearPolicySetListStringTypeModel.toJSON().toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        mSAGearPolicyManageProviderImpl.sendMsg(msg);
        return true;
    }

    /**
     * Turns the provider's single mode cell into a boolean: exactly "1" gives true and any other
     * text gives false. For example "1" sends true and "0" sends false, while a null cursor keeps
     * the initial true and still sends it.
     */
    private boolean getApplicationUninstallationMode() {
        boolean result = true;
        Uri uri;
        Log.d(TAG, "getApplicationUninstallationMode()");
        uri = Uri.parse("content://com.sec.knox.provider2/ApplicationPolicy");
        Cursor cr = null;
        cr = mContext.getContentResolver().query(uri, null, "getApplicationUninstallationMode", null, null);
        if (cr != null) {
            try {
                cr.moveToFirst();
                // Only the first row is examined; a missing column or a null cell throws into the
                // catch, which returns false without sending.
                if(cr.getString(cr.getColumnIndex("getApplicationUninstallationMode")).equals("1")) {
                    Log.d(TAG, "getApplicationUninstallationMode() true");
                    result = true;
                } else {
                    Log.d(TAG, "getApplicationUninstallationMode() false");
                    result = false;
                }
            } catch(Exception e) {
                Log.d(TAG, "getApplicationUninstallationMode() exception : " + e);
                return false;
            } finally {
                cr.close();
            }
        } else {
            // With no cursor the default of true is what gets reported.
            Log.d(TAG, "getApplicationUninstallationMode() cr null");
        }

        String msg = null;
        // The boolean goes to the int-typed model under the setApplicationUninstallationMode
        // action.
        SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel gearPolicySetIntTypeModel = new SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel(
            APPLICATIONPOLICY, "setApplicationUninstallationMode", result);
        try {
            msg = gearPolicySetIntTypeModel.toJSON().toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        mSAGearPolicyManageProviderImpl.sendMsg(msg);
        return true;
    }

    /**
     * Same mode-to-boolean conversion as getApplicationUninstallationMode, but the query and
     * column are both named getAppInstallationMode and the message action is
     * setAppInstallationMode.
     */
    private boolean getApplicationInstallationMode() {
        boolean result = true;
        Uri uri;
        Log.d(TAG, "getAppInstallationMode()");
        uri = Uri.parse("content://com.sec.knox.provider2/ApplicationPolicy");
        Cursor cr = null;
        cr = mContext.getContentResolver().query(uri, null, "getAppInstallationMode", null, null);
        if (cr != null) {
            try {
                cr.moveToFirst();
                // Again the cell must equal "1" exactly; for example "true" would be reported as
                // false here.
                if(cr.getString(cr.getColumnIndex("getAppInstallationMode")).equals("1")) {
                    Log.d(TAG, "getAppInstallationMode() true");
                    result = true;
                } else {
                    Log.d(TAG, "getAppInstallationMode() false");
                    result = false;
                }
            } catch(Exception e) {
                Log.d(TAG, "getAppInstallationMode() exception : " + e);
                return false;
            } finally {
                cr.close();
            }
        } else {
            Log.d(TAG, "getAppInstallationMode() cr is null");
        }

        String msg = null;
        SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel gearPolicySetIntTypeModel = new SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel(
            APPLICATIONPOLICY, "setAppInstallationMode", result);
        try {
            msg = gearPolicySetIntTypeModel.toJSON().toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        mSAGearPolicyManageProviderImpl.sendMsg(msg);
        return true;
    }

    /**
     * Reads one true/false cell from the restriction provider and reports it as setWifiAllowed
     * under the Wifi category. The comparison is against the text "true", unlike the mode readers,
     * which compare against "1".
     */
    private boolean isWifiEnabled() {
        boolean result = true;
        Uri uri;
        Log.d(TAG, "isWifiEnabled()");
        uri = Uri.parse("content://com.sec.knox.provider/RestrictionPolicy4");
        // Passes the text "false" as the one selection argument; the provider decides what it
        // means.
        String from[] = {
            "false"
        };
        Cursor cr = null;
        cr = mContext.getContentResolver().query(uri, null, "isWifiEnabled", from, null);
        if (cr != null) {
            try {
                cr.moveToFirst();
                // Only an exact "true" maps to true, so for example "TRUE" or "1" is reported as
                // false.
                if(cr.getString(cr.getColumnIndex("isWifiEnabled")).equals("true")) {
                    result = true;
                } else {
                    result = false;
                }
            } catch(Exception e) {
                Log.d(TAG, "isWifiEnabled() exception : " + e);
                return false;
            } finally {
                cr.close();
            }
        }

        String msg = null;
        SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel gearPolicySetIntTypeModel = new SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel(
            WIFIPOLICY, "setWifiAllowed", result);
        try {
            msg = gearPolicySetIntTypeModel.toJSON().toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        mSAGearPolicyManageProviderImpl.sendMsg(msg);
        return true;
    }

    /**
     * Collects blacklisted SSIDs from the Wi-Fi provider and sends them as addWifiSsidToBlackList
     * values. Both a null cell and the literal text "null" are dropped, so rows "Office", "null"
     * and null produce a message with only "Office".
     */
    private boolean getAllSsidBlacklist() {
        List<String> results = new ArrayList<String>();
        Uri uri;
        Log.d(TAG, "getAllSsidBlacklist()");
        uri = Uri.parse("content://com.sec.knox.provider2/WifiPolicy");
        Cursor cr = null;
        cr = mContext.getContentResolver().query(uri, null, "getAllSsidBlacklist", null, null);
        if (cr != null) {
            try {
                String ssid;
                cr.moveToFirst();
                do {
                    ssid = cr.getString(cr.getColumnIndex("getAllSsidBlacklist"));
                    Log.d(TAG, "getAllSsidBlacklist() ssid = " + ssid);
                    // Both checks guard the list: a null cell is skipped first, so the equals call
                    // never runs on null.
                    if(ssid != null) {
                        if(!ssid.equals("null")) {
                            results.add(ssid);
                        }
                    }
                } while(cr.moveToNext());
            } catch(Exception e) {
                Log.d(TAG, "getAllSsidBlacklist() exception : " + e);
                return false;
            } finally {
                cr.close();
            }
        }

        // If every row was filtered out, or the cursor was null, the message still goes out with
        // an empty value list.
        String msg = null;
        SAGearPolicyManagerActionModel.GearPolicySetListStringTypeModel gearPolicySetListStringTypeModel = new SAGearPolicyManagerActionModel.GearPolicySetListStringTypeModel(
            WIFIPOLICY, "addWifiSsidToBlackList");
        try {
            for(String result : results) {
                Log.d(TAG, "getAllSsidBlacklist() ssid = " + result);
                gearPolicySetListStringTypeModel.AddValue(result);
            }
            msg = gearPolicySetListStringTypeModel.toJSON().toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        mSAGearPolicyManageProviderImpl.sendMsg(msg);
        return true;
    }

    /**
     * Same filtering as getAllSsidBlacklist but for the whitelist query, sent as
     * addWifiSsidToWhiteList.
     */
    private boolean getAllSsidWhitelist() {
        List<String> results = new ArrayList<String>();
        Uri uri;
        Log.d(TAG, "getAllSsidWhitelist()");
        uri = Uri.parse("content://com.sec.knox.provider2/WifiPolicy");
        Cursor cr = null;
        cr = mContext.getContentResolver().query(uri, null, "getAllSsidWhitelist", null, null);
        if (cr != null) {
            try {
                String ssid;
                cr.moveToFirst();
                do {
                    ssid = cr.getString(cr.getColumnIndex("getAllSsidWhitelist"));
                    Log.d(TAG, "getAllSsidWhitelist() ssid = " + ssid);
                    if(ssid != null) {
                        if(!ssid.equals("null")) {
                            // Reads the cell a second time rather than reusing ssid; both reads
                            // come from the same row, so the added value matches the one just
                            // checked.
                            results.add(cr.getString(cr.getColumnIndex("getAllSsidWhitelist")));
                        }
                    }
                } while(cr.moveToNext());
            } catch(Exception e) {
                Log.d(TAG, "getAllSsidWhitelist() exception : " + e);
                return false;
            } finally {
                cr.close();
            }
        }

        String msg = null;
        SAGearPolicyManagerActionModel.GearPolicySetListStringTypeModel gearPolicySetListStringTypeModel = new SAGearPolicyManagerActionModel.GearPolicySetListStringTypeModel(
            WIFIPOLICY, "addWifiSsidToWhiteList");
        try {
            for(String result : results) {
                Log.d(TAG, "getAllSsidWhitelist() ssid = " + result);
                gearPolicySetListStringTypeModel.AddValue(result);
            }
            msg = gearPolicySetListStringTypeModel.toJSON().toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        mSAGearPolicyManageProviderImpl.sendMsg(msg);
        return true;
    }

    /**
     * Reports whether the Wi-Fi provider marks passwords hidden, sending setPasswordHidden; only
     * the text "true" maps to true, and a null cursor keeps the default true.
     */
    private boolean getPasswordHidden() {
        boolean result = true;
        Uri uri;
        Log.d(TAG, "getPasswordHidden()");
        uri = Uri.parse("content://com.sec.knox.provider2/WifiPolicy");
        Cursor cr = null;
        cr = mContext.getContentResolver().query(uri, null, "getPasswordHidden", null, null);
        if (cr != null) {
            try {
                cr.moveToFirst();
                if(cr.getString(cr.getColumnIndex("getPasswordHidden")).equals("true")) {
                    result = true;
                } else {
                    result = false;
                }
            } catch(Exception e) {
                Log.d(TAG, "getPasswordHidden() exception : " + e);
                return false;
            } finally {
                cr.close();
            }
        }

        String msg = null;
        SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel gearPolicySetIntTypeModel = new SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel(
            WIFIPOLICY, "setPasswordHidden", result);

        try {
            msg = gearPolicySetIntTypeModel.toJSON().toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        mSAGearPolicyManageProviderImpl.sendMsg(msg);
        return true;
    }

    /**
     * Reads the screen-capture restriction with "false" as its one selection argument and reports
     * it as setScreenCapture under the Restriction category.
     */
    private boolean isScreenCaptureEnabled() {
        boolean result = true;
        Uri uri;
        Log.d(TAG, "isScreenCapture()");
        String from[] = {
            "false"
        };
        uri = Uri.parse("content://com.sec.knox.provider/RestrictionPolicy3");
        Cursor cr = null;
        // Selection and column share the name isScreenCaptureEnabled, matching the lookup in the
        // row read below.
        cr = mContext.getContentResolver().query(uri, null, "isScreenCaptureEnabled", from, null);

        if (cr != null) {
            try {
                cr.moveToFirst();
                if(cr.getString(cr.getColumnIndex("isScreenCaptureEnabled")).equals("true")) {
                    result = true;
                } else {
                    result = false;
                }
            } catch(Exception e) {
                Log.d(TAG, "isScreenCaptureEnabled() exception : " + e);
                return false;
            } finally {
                cr.close();
            }
        }

        String msg = null;
        SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel gearPolicySetIntTypeModel = new SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel(
            RESTRICTIONPOLICY, "setScreenCapture", result);
        try {
            msg = gearPolicySetIntTypeModel.toJSON().toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        mSAGearPolicyManageProviderImpl.sendMsg(msg);
        return true;
    }

    /**
     * Same true/false pattern for whether settings changes are allowed, reported as
     * allowSettingsChanges; the selection argument is again the text "false".
     */
    private boolean isSettingsChangesAllowed() {
        boolean result = true;
        Uri uri;
        Log.d(TAG, "isSettingsChangesAllowed()");
        String from[] = {
             "false"
        };

        uri = Uri.parse("content://com.sec.knox.provider/RestrictionPolicy3");
        Cursor cr = null;
        cr = mContext.getContentResolver().query(uri, null, "isSettingsChangesAllowed", from, null);
        if (cr != null) {
            try {
                cr.moveToFirst();
                if(cr.getString(cr.getColumnIndex("isSettingsChangesAllowed")).equals("true")) {
                    result = true;
                } else {
                    result = false;
                }
            } catch(Exception e) {
                Log.d(TAG, "isSettingsChangesAllowed() exception : " + e);
                return false;
            } finally {
                cr.close();
            }
        }

        String msg = null;
        SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel gearPolicySetIntTypeModel = new SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel(
            RESTRICTIONPOLICY, "allowSettingsChanges", result);
        try {
            msg = gearPolicySetIntTypeModel.toJSON().toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        mSAGearPolicyManageProviderImpl.sendMsg(msg);
        return true;
    }

    /**
     * Reads the NFC flag from the restriction provider without selection arguments and sends
     * setEnableNFC; a null cursor sends the default true.
     */
    private boolean isNFCEnabled() {
        boolean result = true;
        Uri uri;
        Log.d(TAG, "isNFCEnabled()");

        uri = Uri.parse("content://com.sec.knox.provider/RestrictionPolicy2");
        Cursor cr = null;
        cr = mContext.getContentResolver().query(uri, null, "isNFCEnabled", null, null);
        if (cr != null) {
            try {
                cr.moveToFirst();
                if(cr.getString(cr.getColumnIndex("isNFCEnabled")).equals("true")) {
                    result = true;
                } else {
                    result = false;
                }
            } catch(Exception e) {
                Log.d(TAG, "isNFCEnabled() exception : " + e);
                return false;
            } finally {
                cr.close();
            }
        }

        String msg = null;
        SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel gearPolicySetIntTypeModel = new SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel(
            RESTRICTIONPOLICY, "setEnableNFC", result);
        try {
            msg = gearPolicySetIntTypeModel.toJSON().toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        mSAGearPolicyManageProviderImpl.sendMsg(msg);
        return true;
    }

    /**
     * Reads whether SSID restriction is active from a restriction provider but files the message
     * under the Wifi category as activateWifiSsidRestriction.
     */
    private boolean isWifiSsidRestrictionActive() {
        boolean result = true;
        Uri uri;
        Log.d(TAG, "isWifiSsidRestrictionActive()");

        uri = Uri.parse("content://com.sec.knox.provider/RestrictionPolicy2");
        Cursor cr = null;
        cr = mContext.getContentResolver().query(uri, null, "isWifiSsidRestrictionActive", null, null);
        if (cr != null) {
            try {
                cr.moveToFirst();
                if(cr.getString(cr.getColumnIndex("isWifiSsidRestrictionActive")).equals("true")) {
                    result = true;
                } else {
                    result = false;
                }
            } catch(Exception e) {
                Log.d(TAG, "isWifiSsidRestrictionActive() exception : " + e);
                return false;
            } finally {
                cr.close();
            }
        }

        String msg = null;
        SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel gearPolicySetIntTypeModel = new SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel(
            WIFIPOLICY, "activateWifiSsidRestriction", result);
        try {
            msg = gearPolicySetIntTypeModel.toJSON().toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        mSAGearPolicyManageProviderImpl.sendMsg(msg);
        return true;
    }

    /**
     * Reads the automatic-time flag from the date-time provider and sends setAutomaticTime under
     * the DateTime category; this is the first reader SyncPolicy runs.
     */
    private boolean getAutomaticTime() {
        boolean result = true;
        Uri uri;
        Log.d(TAG, "getAutomaticTime()");
        uri = Uri.parse("content://com.sec.knox.provider/DateTimePolicy");
        Cursor cr = null;
        cr = mContext.getContentResolver().query(uri, null, "getAutomaticTime", null, null);

        // When the provider yields no cursor, the default true is sent as the automatic-time
        // value.
        if (cr != null) {
            try {
                cr.moveToFirst();
                // A null cell makes this comparison throw; the catch then returns false and no
                // date-time message is sent during that sync.
                if(cr.getString(cr.getColumnIndex("getAutomaticTime")).equals("true")) {
                    result = true;
                } else {
                    result = false;
                }
            } catch(Exception e) {
                Log.d(TAG, "getAutomaticTime() exception : " + e);
                return false;
            } finally {
                cr.close();
            }
        }

        String msg = null;
        SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel gearPolicySetIntTypeModel = new SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel(
            DATETIMEPOLICY, "setAutomaticTime", result);
        try {
            msg = gearPolicySetIntTypeModel.toJSON().toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        mSAGearPolicyManageProviderImpl.sendMsg(msg);
        return true;
    }

    /**
     * Reports the USB-debugging flag as setUsbDebuggingEnabled; as in the other flag readers,
     * exact "true" gives true and anything else false.
     */
    private boolean isUsbDebuggingEnabled() {
        boolean result = true;
        Uri uri;
        Log.d(TAG, "isUsbDebuggingEnabled()");
        uri = Uri.parse("content://com.sec.knox.provider/RestrictionPolicy3");
        Cursor cr = null;
        cr = mContext.getContentResolver().query(uri, null, "isUsbDebuggingEnabled", null, null);
        if (cr != null) {
            try {
                cr.moveToFirst();
                if(cr.getString(cr.getColumnIndex("isUsbDebuggingEnabled")).equals("true")) {
                    result = true;
                } else {
                    result = false;
                }
            } catch(Exception e) {
                Log.d(TAG, "isUsbDebuggingEnabled() exception : " + e);
                return false;
            } finally {
                cr.close();
            }
        }

        String msg = null;
        SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel gearPolicySetIntTypeModel = new SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel(
            RESTRICTIONPOLICY, "setUsbDebuggingEnabled", result);
        try {
            msg = gearPolicySetIntTypeModel.toJSON().toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        mSAGearPolicyManageProviderImpl.sendMsg(msg);
        return true;
    }

    /**
     * Reads the factory-reset flag and sends it as allowFactoryReset under the Restriction
     * category.
     */
    private boolean isFactoryResetAllowed() {
        boolean result = true;
        Uri uri;
        Log.d(TAG, "isFactoryResetAllowed()");
        uri = Uri.parse("content://com.sec.knox.provider/RestrictionPolicy1");
        Cursor cr = null;
        cr = mContext.getContentResolver().query(uri, null, "isFactoryResetAllowed", null, null);
        if (cr != null) {
            try {
                cr.moveToFirst();
                if(cr.getString(cr.getColumnIndex("isFactoryResetAllowed")).equals("true")) {
                    result = true;
                } else {
                    result = false;
                }
            } catch(Exception e) {
                // The log text names isAllowFactoryReset, so log searches for this failure must
                // use that name rather than the method name.
                Log.d(TAG, "isAllowFactoryReset() exception : " + e);
                return false;
            } finally {
                cr.close();
            }
        }

        String msg = null;
        SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel gearPolicySetIntTypeModel = new SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel(
            RESTRICTIONPOLICY, "allowFactoryReset", result);
        try {
            msg = gearPolicySetIntTypeModel.toJSON().toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        mSAGearPolicyManageProviderImpl.sendMsg(msg);
        return true;
    }

    /**
     * Sends the device's password quality as an int under setPasswordQuality; passing a null admin
     * to DevicePolicyManager asks for the combined value across all active admins rather than one
     * admin's setting.
     */
    private boolean getPasswordQuality() {
        Log.d(TAG, "getPasswordQuality()");
        // The raw quality constant is forwarded unchanged; no mapping is applied before it goes
        // into the model.
        int result = mDPM.getPasswordQuality(null);

        String msg = null;
        SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel gearPolicySetIntTypeModel = new SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel(
            PASSWORDPOLICY, "setPasswordQuality", result);
        try {
            msg = gearPolicySetIntTypeModel.toJSON().toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        mSAGearPolicyManageProviderImpl.sendMsg(msg);
        return true;
    }

    /**
     * Sends the failed-attempt limit before a wipe as setMaximumFailedPasswordsForWipe; with a
     * null admin DevicePolicyManager combines the limits of all admins, and 0 means no limit is
     * set.
     */
    private boolean getMaximumFailedPasswordsForWipe() {
        Log.d(TAG, "getMaximumFailedPasswordsForWipe()");
        int result = mDPM.getMaximumFailedPasswordsForWipe(null);

        String msg = null;
        SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel gearPolicySetIntTypeModel = new SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel(
            PASSWORDPOLICY, "setMaximumFailedPasswordsForWipe", result);
        try {
            msg = gearPolicySetIntTypeModel.toJSON().toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        mSAGearPolicyManageProviderImpl.sendMsg(msg);
        return true;
    }

    /**
     * Sends the screen-lock timeout in milliseconds; the value is a long, so it goes into the
     * long-typed model rather than the int model used by the other password readers.
     */
    private boolean getMaximumTimeToLock() {
        Log.d(TAG, "getMaximumTimeToLock ()");
        // With a null admin this is the tightest timeout among all admins, and 0 means no admin
        // has set one.
        long result = mDPM.getMaximumTimeToLock(null);

        String msg = null;
        SAGearPolicyManagerActionModel.GearPolicySetLongTypeModel gearPolicySetLongTypeModel = new SAGearPolicyManagerActionModel.GearPolicySetLongTypeModel(
            PASSWORDPOLICY, "setMaximumTimeToLock", result);
        try {
            msg = gearPolicySetLongTypeModel.toJSON().toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        mSAGearPolicyManageProviderImpl.sendMsg(msg);
        return true;
    }

    /**
     * Sends the password expiration timeout in milliseconds under setPasswordExpirationTimeout,
     * again through the long-typed model because the value can exceed the int range.
     */
    private boolean getPasswordExpirationTimeout() {
        Log.d(TAG, "getPasswordExpirationTimeout ()");
        long result = mDPM.getPasswordExpirationTimeout(null);

        String msg = null;
        SAGearPolicyManagerActionModel.GearPolicySetLongTypeModel gearPolicySetLongTypeModel = new SAGearPolicyManagerActionModel.GearPolicySetLongTypeModel(
            PASSWORDPOLICY, "setPasswordExpirationTimeout", result);
        try {
            msg = gearPolicySetLongTypeModel.toJSON().toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        mSAGearPolicyManageProviderImpl.sendMsg(msg);
        return true;
    }

    /**
     * Sends how many previous passwords may not be reused, as setPasswordHistoryLength; this is
     * the last reader SyncPolicy runs, so its message is the final one of each sync.
     */
    private boolean getPasswordHistoryLength() {

        Log.d(TAG, "getPasswordHistoryLength ()");
        // With a null admin the value is combined across all active admins, and 0 means no history
        // restriction.
        int result = mDPM.getPasswordHistoryLength(null);

        String msg = null;
        SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel gearPolicySetIntTypeModel = new SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel(
            PASSWORDPOLICY, "setPasswordHistoryLength", result);
        try {
            msg = gearPolicySetIntTypeModel.toJSON().toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        mSAGearPolicyManageProviderImpl.sendMsg(msg);
        return true;
    }
}
