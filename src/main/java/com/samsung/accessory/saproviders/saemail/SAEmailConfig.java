/*
 * Central static configuration for a provider that reads mail data from one of several email apps.
 * It holds content URIs, column projections and SQL selections for a legacy provider and a newer
 * one. It also keeps mutable static state for the detected email app type, the transport type and
 * a wear flag. updateEmailType probes installed packages and records the app type, and each
 * get...Uri accessor then picks the legacy or new URI from that recorded type through
 * isNewEmail(). Until detection records LEGACY, the accessors return new-provider URIs, because
 * the initial INIT type counts as new.
 */
package com.samsung.accessory.saproviders.saemail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.samsung.accessory.saproviders.saemail.backend.SAEmailNotiLogs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class SAEmailConfig {
    public static final String TAG = "SAEmailConfig";

    ////////////////////////////////////////////////////////////////////////////////////////
    ////// Common


    public static final String FLAG_LOADED = "flagLoaded";
    /**
     * Expands to "flagLoaded IN (2,4,1)" from PARTIAL, LOADING and COMPLETE, so rows flagged
     * UNLOADED (0) or DELETED (3) are left out of every inbox selection built on it.
     */
    private static final String FLAG_LOADED_SELECTION =
            FLAG_LOADED + " IN (" +
                    MESSAGE_FLAG_LOADED.PARTIAL.TYPE() + "," +
                    MESSAGE_FLAG_LOADED.LOADING.TYPE() + "," +
                    MESSAGE_FLAG_LOADED.COMPLETE.TYPE() + ")";

    private static final String SAMSUNG = "SAMSUNG";
    private static final String MANUFACTURER;
    private static final String model;
    /**
     * The field initializer runs before the static block below, so this false is replaced at once
     * by the detected value.
     */
    public static boolean isSamsungDevice = false;

    /**
     * Starts as INIT so that a non-forced updateEmailType knows detection has not recorded a
     * result yet; it holds an EMAIL_APP TYPE() int, not the enum itself.
     */
    private static int sEmailAppType = EMAIL_APP.INIT.TYPE();
    /**
     * Holds a TRANSPORT TYPE() int and stays BT until setTransportType is called.
     */
    private static int sTranportType = TRANSPORT.BT.TYPE();

    public static boolean isWearOn = false;

    static {
        // MANUFACTURER and model must be assigned before isSamsungDevice() runs, since that method
        // reads both.
        MANUFACTURER = Build.MANUFACTURER;
        model = Build.MODEL;
        isSamsungDevice = isSamsungDevice();
    }


    public enum TRANSPORT {
        BT(0),
        SCS(1),
        WIFI(2),
        ;

        private int mType;

        TRANSPORT(int type) {
            mType = type;
        }

        public int TYPE() {
            return mType;
        }
    }


    /**
     * Returns false for any model matched by isSamsungGEDModel, whatever the manufacturer;
     * otherwise it returns true only when the manufacturer equals SAMSUNG, ignoring case.
     */
    private static boolean isSamsungDevice() {
        if (isSamsungGEDModel()) {
            return false;
        }
        return MANUFACTURER.equalsIgnoreCase(SAMSUNG);
    }

    private static boolean isSamsungGEDModel() {
        // && binds tighter than ||, so each contains() call is guarded by its own null check, and
        // a null model yields false.
        if (model != null && model.contains("SM-G900FG") || model != null && model.contains("GT-I9505G")) {
            return true;
        }
        return false;
    }


    ////////////////////////////////////////////////////////////////////////////////////////
    ////// Legacy Email


    public static final String EMAIL_PERMISSION = "com.android.email.permission.ACCESS_PROVIDER";
    /**
     * Non-final, but the EMAIL enum builds its URIs from this value when that enum is first
     * initialized, so changing it afterwards does not change the enum's URIs.
     */
    public static Uri EMAIL_CONTENT_URI = Uri.parse("content://com.android.email.provider");

    /**
     * Column order fixes the column indexes in a cursor returned for this projection.
     */
    public static final String[] MSG_PROJECTION = {
            "_id",
            "subject",
            "toList",
            "fromList",
            "snippet",
            "timeStamp",
            "ccList",
            "messageType",
            "flagRead",
            "flagStatus",
            "flagFavorite",
            "IRMLicenseFlag",
            "accountKey"
    };

    /**
     * With TYPE_INBOX = 0 this reads "mailboxKey IN (SELECT _id FROM Mailbox WHERE type = 0) AND
     * flagLoaded IN (2,4,1)", keeping only loaded messages whose mailbox is an inbox. TYPE_INBOX
     * is a compile-time constant, so its later declaration does not affect this initializer.
     */
    private static final String INBOX_SELECTION =
            MAILBOX_COL.KEY.NAME() + " IN " +
                    "(SELECT " + MAILBOX_COL.ID.NAME() + " FROM " + MAILBOX_COL.TABLE_NAME.NAME() +
                    " WHERE " + MAILBOX_COL.TYPE.NAME() + " = " + SAEmailConfig.TYPE_INBOX +
                    ") AND " +
                    FLAG_LOADED_SELECTION;
    /**
     * Takes two bind arguments in order: the account key, then an exclusive lower timestamp bound,
     * so only inbox messages newer than that time match.
     */
    public static final String PER_ACCOUNT_INBOX_EMAIL_SELECTION =
            "accountKey" + "=? AND " +
                    "timestamp" + ">? AND " +
                    INBOX_SELECTION;

    public enum EMAIL {
        ACCOUNT(createEmailContentUri("/account")),
        HOSTAUTH(createEmailContentUri("/hostauth")),
        POLICY(createEmailContentUri("/policies")),
        MESSAGE(createEmailContentUri("/message")),
        ATTACHMENT(createEmailContentUri("/attachment")),
        BODY(createEmailContentUri("/body")),
        VIP(createEmailContentUri("/viplist")),
        MAILBOX(createEmailContentUri("/mailbox")),
        ;

        private Uri mContentUri;

        EMAIL(Uri uri) {
            mContentUri = uri;
        }

        public Uri CONTENT_URI() {
            return mContentUri;
        }
    }

    private static Uri createEmailContentUri(String suffix) {
        return Uri.parse(EMAIL_CONTENT_URI + suffix);
    }


    ////////////////////////////////////////////////////////////////////////////////////////
    ////// Legacy Email Status


    public static final String[] MSG_STATE_PROJECTION = {
            "_id",
            "flagRead",
            "flagStatus",
            "flagFavorite",
            "IRMLicenseFlag",
    };

    /**
     * Takes three bind arguments in order: the account key, an inclusive upper timestamp, then an
     * inclusive lower timestamp; the upper bound comes first.
     */
    public static final String PER_ACCOUNT_INBOX_EMAIL_STATE_SELECTION =
            "accountKey" + "=? AND " +
                    "timestamp" + "<=? AND " +
                    "timestamp" + ">=? AND " +
                    INBOX_SELECTION;


    /**
     * The numeric values are the stored flagLoaded codes and do not follow declaration order:
     * COMPLETE is 1 and PARTIAL is 2.
     */
    public enum MESSAGE_FLAG_LOADED {
        UNLOADED(0),
        COMPLETE(1),
        PARTIAL(2),
        DELETED(3),
        LOADING(4),
        ;

        private int mType;

        MESSAGE_FLAG_LOADED(int type) {
            mType = type;
        }

        public int TYPE() {
            return mType;
        }
    }

    /**
     * Names used only to build INBOX_SELECTION; TABLE_NAME holds a table name rather than a
     * column.
     */
    private enum MAILBOX_COL {
        KEY("mailboxKey"),
        ID("_id"),
        TABLE_NAME("Mailbox"),
        TYPE("type"),
        ;

        private String mColName;

        MAILBOX_COL(String colName) {
            mColName = colName;
        }

        public String NAME() {
            return mColName;
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////////
    ////// New Email


    public static final String NEW_EMAIL_PERMISSION = "com.samsung.android.email.permission.ACCESS_PROVIDER";
    public static Uri NEW_EMAIL_CONTENT_URI = Uri.parse("content://com.samsung.android.email.provider");
    public static Uri NEW_EMAIL_NOTIFICATION_CONTENT_URI = Uri.parse("content://com.samsung.android.email.notification.provider");
    public static Uri NEW_EMAIL_NOTIFIER_CONTENT_URI = Uri.parse("content://com.samsung.android.email.notifier/");


    /**
     * Uses the same paths as EMAIL against the new provider authority, plus two account-change
     * URIs built on the notifier base instead.
     */
    public enum NEW_EMAIL {
        ACCOUNT(createNewEmailContentUri("/account")),
        HOSTAUTH(createNewEmailContentUri("/hostauth")),
        POLICY(createNewEmailContentUri("/policies")),
        MESSAGE(createNewEmailContentUri("/message")),
        ATTACHMENT(createNewEmailContentUri("/attachment")),
        BODY(createNewEmailContentUri("/body")),
        VIP(createNewEmailContentUri("/viplist")),
        MAILBOX(createNewEmailContentUri("/mailbox")),
        ACCOUNT_INSERT(createNewEmailNotifierContentUri("/account/insert")),
        ACCOUNT_DELETE(createNewEmailNotifierContentUri("/account/delete")),
        ;

        private Uri mContentUri;

        NEW_EMAIL(Uri uri) {
            mContentUri = uri;
        }

        public Uri CONTENT_URI() {
            return mContentUri;
        }
    }

    /**
     * Applies the same concatenation as createEmailContentUri, this time to NEW_EMAIL_CONTENT_URI.
     */
    private static Uri createNewEmailContentUri(String suffix) {
        return Uri.parse(NEW_EMAIL_CONTENT_URI + suffix);
    }

    private static Uri createNewEmailNotifierContentUri(String suffix) {
        return Uri.parse(NEW_EMAIL_NOTIFIER_CONTENT_URI + suffix);
    }


    ////////////////////////////////////////////////////////////////////////////////////////
    ////// New Email Status


    public static Uri NEW_EMAIL_NOTIFICATION_NEW_MESSAGE_CONTENT_URI = Uri.parse(NEW_EMAIL_NOTIFICATION_CONTENT_URI + "/newMessage");
    public static final String[] NOTI_PROJECTION = {"accountId", "messageId", "type"};


    public static final String[] MSG_MAILBOX_KEY_PROJECTION = {"_id", "mailboxkey"};
    public static final String[] MAILBOX_TYPE_PROJECTION = {"_id", "type"};
    /**
     * Mailbox type code for an inbox, inlined into INBOX_SELECTION.
     */
    public static final int TYPE_INBOX = 0;
    private static final String TIMESTMAP_RANGE_SELECTION = "timestamp<=? AND timestamp>=?";
    private static final String ACCOUNT_KEY_SELECTION = "accountKey=?";
    private static final String TIMESTMAP_UPPER_SELECTION = "timestamp>?";


    public static void setTransportType(int type) {
        sTranportType = type;
    }

    public static int getTransportType() {
        return sTranportType;
    }

    /**
     * Inputs 0 and 1 both set isWearOn to true; any other value, such as 2 or -1, sets it to
     * false.
     */
    public static void setWearOn(int isOn) {
        if (isOn == 0 || isOn == 1) {
            isWearOn = true;
        } else {
            isWearOn = false;
        }
    }

    public static void setEmailAppType(int type) {
        sEmailAppType = type;
    }

    public static int getEmailAppType() {
        return sEmailAppType;
    }

    /**
     * True for every type except LEGACY, including INIT, so callers get new-provider URIs before
     * detection and also when no email package was found on API N or later.
     */
    public static boolean isNewEmail() {
        return (getEmailAppType() != EMAIL_APP.LEGACY.TYPE());
    }

    /**
     * Runs detection first unless a type is already recorded, then applies the same test as
     * isNewEmail().
     */
    public static boolean isNewEmail(Context context) {
        updateEmailType(context, false);
        return (getEmailAppType() != EMAIL_APP.LEGACY.TYPE());
    }

    /**
     * Resolves activities for the given action and returns true only if one belongs to the
     * com.samsung.android.email.provider package; an empty result gives false. The else branch
     * never changes the outcome, because the loop stops at the first match.
     */
    public static boolean isAfterOOSEmail(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("com.samsung.android.email.ui.CREATE_ACCOUNT_AFTER_O_OS_FROM_GEAR", null);

        List<ResolveInfo> queryIntentActivityList = packageManager.queryIntentActivities(intent, 0);
        boolean isEmailApp = false;
        for (ResolveInfo resolveInfo : queryIntentActivityList) {
            if ("com.samsung.android.email.provider".equals(resolveInfo.activityInfo.packageName)) {
                isEmailApp = true;
                break;
            } else {
                isEmailApp = false;
            }
        }
        return isEmailApp;
    }

    /**
     * Without isForce, the probe runs only while the type is INIT; with isForce, the type is reset
     * to INIT and probed again. Checks run in priority order: the sync package means FIVE_APK,
     * otherwise the provider package means ONE_APK, otherwise LEGACY only below API level N (24).
     */
    public static void updateEmailType(Context context, boolean isForce) {
        if (!isForce) {
            if (getEmailAppType() != EMAIL_APP.INIT.TYPE()) {
                return;
            }
        } else {
            setEmailAppType(EMAIL_APP.INIT.TYPE());
        }

        try {
            context.getPackageManager().getPackageInfo("com.samsung.android.email.sync", PackageManager.GET_META_DATA);

            SAEmailNotiLogs.LogD(TAG, "Email is 5APK type.");
            // Reached only when getPackageInfo did not throw, that is, when the sync package is
            // installed; the provider package is then not checked.
            setEmailAppType(EMAIL_APP.FIVE_APK.TYPE());
        } catch (PackageManager.NameNotFoundException e) {
            try {
                context.getPackageManager().getPackageInfo("com.samsung.android.email.provider", PackageManager.GET_META_DATA);

                SAEmailNotiLogs.LogD(TAG, "Email is one apk type.");
                setEmailAppType(EMAIL_APP.ONE_APK.TYPE());
            } catch (PackageManager.NameNotFoundException err) {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {

                    SAEmailNotiLogs.LogD(TAG, "Email is legacy type.");
                    setEmailAppType(EMAIL_APP.LEGACY.TYPE());
                } else {
                    // The type stays INIT here, so the next non-forced call probes again, and
                    // isNewEmail() reports true in the meantime.
                    SAEmailNotiLogs.LogD(TAG, "Email is not installed.");
                }
            }
        }
    }

    public static boolean isOneApkEmail() {
        return getEmailAppType() == EMAIL_APP.ONE_APK.TYPE();
    }

    /**
     * Each accessor below chooses between NEW_EMAIL and EMAIL by the currently recorded type
     * without running detection, so its result depends on whether updateEmailType has already run.
     */
    public static Uri getAccountUri() {
        if (isNewEmail()) {
            return NEW_EMAIL.ACCOUNT.CONTENT_URI();
        } else {
            return EMAIL.ACCOUNT.CONTENT_URI();
        }
    }

    public static Uri getMessageUri() {
        if (isNewEmail()) {
            return NEW_EMAIL.MESSAGE.CONTENT_URI();
        } else {
            return EMAIL.MESSAGE.CONTENT_URI();
        }
    }

    public static Uri getBodyUri() {
        if (isNewEmail()) {
            return NEW_EMAIL.BODY.CONTENT_URI();
        } else {
            return EMAIL.BODY.CONTENT_URI();

        }
    }

    public static Uri getAttachmentUri() {
        if (isNewEmail()) {
            return NEW_EMAIL.ATTACHMENT.CONTENT_URI();
        } else {
            return EMAIL.ATTACHMENT.CONTENT_URI();

        }
    }

    public static Uri getHostauthUri() {
        if (isNewEmail()) {
            return NEW_EMAIL.HOSTAUTH.CONTENT_URI();
        } else {
            return EMAIL.HOSTAUTH.CONTENT_URI();
        }
    }


    public static Uri getPolicyUri() {
        if (isNewEmail()) {
            return NEW_EMAIL.POLICY.CONTENT_URI();
        } else {
            return EMAIL.POLICY.CONTENT_URI();
        }
    }

    public static Uri getVipListUri() {
        if (isNewEmail()) {
            return NEW_EMAIL.VIP.CONTENT_URI();
        } else {
            return EMAIL.VIP.CONTENT_URI();
        }
    }


    public static Uri getMailboxUri() {
        if (isNewEmail()) {
            return NEW_EMAIL.MAILBOX.CONTENT_URI();
        } else {
            return EMAIL.MAILBOX.CONTENT_URI();
        }
    }

    /**
     * Only the exact string "insert" selects the insert URI; any other value, including null,
     * yields the delete URI.
     */
    public static Uri getNotifierAccountUri(String action) {
        if ("insert".equals(action))
            return NEW_EMAIL.ACCOUNT_INSERT.CONTENT_URI();
        else
            return NEW_EMAIL.ACCOUNT_DELETE.CONTENT_URI();
    }

    /**
     * Values stored in sEmailAppType; INIT (0) marks that detection has not recorded a result.
     */
    public enum EMAIL_APP {
        INIT(0),
        LEGACY(1),
        FIVE_APK(2),
        ONE_APK(3),
        ;

        private int mType;

        EMAIL_APP(int type) {
            mType = type;
        }

        public int TYPE() {
            return mType;
        }
    }

    /**
     * Column lists for attachment and inline-content queries; each list's order sets the cursor
     * column indexes.
     */
    public static final String[] INLINE_DOWNLOAD_RES_PROJ = {"_id", "contentId", "messageKey"};
    public static final String[] INLINE_DOWNLOAD_REQ_PROJ = {"_id", "fileName", "contentUri", "messageKey"};
    public static final String[] ATTACHMENT_DOWNLOAD_PROJ = {"_id", "fileName", "contentUri", "messageKey", "mimeType", "size"};
    public static final String[] ATTACHMENT_CHECK_PROJ = {"_id", "contentUri", "messageKey"};


    // Reads a system property through the hidden android.os.SystemProperties class
    public static String getSystemProperties(String key) {
        Class<?> c = null;
        Method get = null;
        String invokeGetReturn = "";

        // Each lookup failure is logged and ends the method with an empty string, so callers get
        // "" rather than an exception.
        try {
            c = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e0) {
            SAEmailNotiLogs.LogD(TAG, "getSystemProperties()-Class.forName : ClassNotFoundException");
            return "";
        }

        try {
            get = c.getMethod("get", new Class<?>[]{String.class});
        } catch (NoSuchMethodException e1) {
            SAEmailNotiLogs.LogD(TAG, "getSystemProperties()-Class.getMethod : NoSuchMethodException");
            return "";
        }

        try {
            // The static get(String) is invoked with a null receiver. Invocation errors are logged
            // and leave invokeGetReturn at its initial "", which is then returned.
            invokeGetReturn = (String) get.invoke(null, new String[]{key});
        } catch (IllegalAccessException e2) {
            SAEmailNotiLogs.LogD(TAG, "getSystemProperties()-Method.invoke : IllegalAccessException");
        } catch (IllegalArgumentException e3) {
            SAEmailNotiLogs.LogD(TAG, "getSystemProperties()-Method.invoke : IllegalArgumentException");
        } catch (InvocationTargetException e4) {
            SAEmailNotiLogs.LogD(TAG, "getSystemProperties()-Method.invoke : InvocationTargetException");
        }

        SAEmailNotiLogs.LogD(TAG, "getSystemProperties() : Complete = " + invokeGetReturn.toString());
        return invokeGetReturn;
    }
}
