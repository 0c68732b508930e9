/*
 * Turns an application key, an event name and a JSON array carrying an item id into an Intent that
 * opens the matching screen on the device. getIntent normalises the key through
 * SAContextModel.Applications.getName and then branches per app. Message branches find the
 * conversation thread through getThreadId or queryThreadExist and fall back to a launcher intent.
 * The email and mobilemysingle branches probe installed packages to choose target components. All
 * members are static, and the only shared mutable state is MESSAGE_PACKAGE_NAME, which is
 * rewritten whenever a message-type intent is built; an unmatched app key yields an Intent with
 * nothing set.
 */
package com.samsung.accessory.goproviders.sacontext;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract.Events;
import android.provider.ContactsContract.Contacts;
import android.provider.Telephony.Mms;
import android.provider.Telephony.MmsSms;
import android.provider.Telephony.Sms;
import android.provider.Telephony.Threads;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless helper holding only static members; each lookup goes through the Service or Context
 * passed in.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.KITKAT) public class SAContextActivityHandler {
    private static final String TAG = "SAContextActivityHandler";
    /**
     * Return codes of isEmailCheck; getIntent uses them to choose between the legacy email
     * activity and the MessageListXL component in one of two packages.
     */
    public static final int EMAIL_APP_TYPE_LEGACY = 1;
    public static final int EMAIL_APP_TYPE_FIVE_APK = 2;
    public static final int EMAIL_APP_TYPE_ONE_APK = 3;
    /**
     * Return codes of isSingleCheck, which probes com.sds.mms.ui before com.sds.mobiledesk; -1
     * means neither is installed.
     */
    public static final int SIGNLE_MOBILEMYSINGLE = 1;
    public static final int SIGNLE_NEXTMOBILEMYSINGLE = 2;
    public static final int SIGNLE_NOT = -1;

    /**
     * Public and mutable: getIntent overwrites it with getMessagePackageName's result on every
     * message-type call, so other readers see the package chosen by the latest such call.
     */
    public static String MESSAGE_PACKAGE_NAME = "com.android.mms";

    /**
     * Threads listing with simple=true, which queryThreadExist searches by _id to test whether a
     * conversation exists.
     */
    public static final Uri sAllThreadsUri = Threads.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true")
            .build();

    /**
     * Always returns a new, non-null Intent and never starts it. extraData supplies the item id
     * through getItemId, toCover selects the missed-message action for message apps, and sContext
     * serves both the content-provider and the package-manager lookups.
     */
    public static Intent getIntent(Service sContext, String applications, String eventName, JSONArray extraData,
            boolean toCover) {
        Log.d(TAG, "getIntent : application = " + applications);
        // Branches compare against this normalised name, not the raw applications string.
        String app = SAContextModel.Applications.getName(applications);
        Intent intent = new Intent();
        String itemId = null;
        // Phone handles only history; any other event leaves the intent empty.
        if ("phone".equals(app)) {
            if ("history".equals(eventName)) {
                intent.setAction("com.android.phone.action.RECENT_CALLS");
            }
        } else if ("contacts".equals(app)) {
            // favorites needs no id, while detail-view builds a Contacts URI from it.
            if ("favorites".equals(eventName)) {
                intent.setAction("com.android.contacts.action.LIST_STARRED");
            } else if ("detail-view".equals(eventName)) {
                // A null id leaves the intent bare, and a non-numeric id makes Long.valueOf throw
                // NumberFormatException out of getIntent.
                itemId = getItemId(extraData);
                if (itemId != null) {
                    intent.setAction("android.intent.action.VIEW");
                    intent.setClassName("com.android.contacts", "com.android.contacts.activities.ContactDetailActivity");
                    Uri personuri = ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.valueOf(itemId));
                    intent.setData(personuri);
                }
            }
        } else if ("sms".equals(app)) {
            if ("detail-view".equals(eventName)) {
                itemId = getItemId(extraData);
                if (itemId != null) {
                    Uri uri = Sms.CONTENT_URI;
                    String[] projection = { "thread_id" };
                    Uri where = uri.buildUpon().appendPath(itemId).build();
                    long threadId = getThreadId(sContext, where, projection, null, null);
                    Log.d(TAG, "sms threadId " + threadId);
                    // threadId is -1 when the row is missing or the cursor is null. With a thread
                    // and toCover the missed-message action is used; with a thread alone the
                    // conversation opens; otherwise the launcher intent is the fallback.
                    if (threadId > 0 && toCover) {
                        setMissedMsgActivityIntent(intent, threadId, uri.toString(), Long.valueOf(itemId));
                    } else if (threadId > 0) {
                        intent.setAction("android.intent.action.VIEW");
                        Uri uriData = MmsSms.CONTENT_CONVERSATIONS_URI.buildUpon()
                                .appendPath(Long.toString(threadId)).build();
                        intent.setData(uriData);
                    } else {
                        setDefaultMessageIntent(intent);
                    }
                }
            }
        } else if ("cb-msg".equals(app)) {
            // Same flow as sms, also reading Sms.CONTENT_URI; only the log text differs.
            if ("detail-view".equals(eventName)) {
                itemId = getItemId(extraData);
                if (itemId != null) {
                    Uri uri = Sms.CONTENT_URI;
                    String[] projection = { "thread_id" };
                    Uri where = uri.buildUpon().appendPath(itemId).build();
                    long threadId = getThreadId(sContext, where, projection, null, null);
                    Log.d(TAG, "cb msg threadId " + threadId);
                    if (threadId > 0 && toCover) {
                        setMissedMsgActivityIntent(intent, threadId, uri.toString(), Long.valueOf(itemId));
                    } else if (threadId > 0) {
                        intent.setAction("android.intent.action.VIEW");
                        Uri uriData = MmsSms.CONTENT_CONVERSATIONS_URI.buildUpon()
                                .appendPath(Long.toString(threadId)).build();
                        intent.setData(uriData);
                    } else {
                        setDefaultMessageIntent(intent);
                    }
                }
            }
        } else if ("mms".equals(app)) {
            if ("detail-view".equals(eventName)) {
                itemId = getItemId(extraData);
                if (itemId != null) {
                    // Same flow as sms, but the row is read from the Mms table.
                    Uri uri = Mms.CONTENT_URI;
                    String[] projection = { "thread_id" };
                    Uri where = uri.buildUpon().appendPath(itemId).build();
                    long threadId = getThreadId(sContext, where, projection, null, null);
                    Log.d(TAG, "mms threadId " + threadId);
                    if (threadId > 0 && toCover) {
                        setMissedMsgActivityIntent(intent, threadId, uri.toString(), Long.valueOf(itemId));
                    } else if (threadId > 0) {
                        intent.setAction("android.intent.action.VIEW");
                        Uri uriData = MmsSms.CONTENT_CONVERSATIONS_URI.buildUpon()
                                .appendPath(Long.toString(threadId)).build();
                        intent.setData(uriData);
                    } else {
                        setDefaultMessageIntent(intent);
                    }
                }
            }
        } else if ("cmas".equals(app)) {
            if ("detail-view".equals(eventName)) {
                itemId = getItemId(extraData);
                if (itemId != null) {
                    Uri uri = Uri.parse("content://sms/cmas");
                    // Uses table-qualified names, and the selection repeats the item id for
                    // sms._id and cmas.sms_id, so the argument array holds the id twice.
                    String[] projection = { "cmas.thread_id" };
                    Uri where = uri.buildUpon().appendPath(itemId).build();
                    long threadId = getThreadId(sContext, where, projection, "sms._id = ? and cmas.sms_id = ?",
                            new String[] { itemId, itemId });
                    Log.d(TAG, "cmas threadId " + threadId);
                    if (threadId > 0 && toCover) {
                        setMissedMsgActivityIntent(intent, threadId, uri.toString(), Long.valueOf(itemId));
                    } else if (threadId > 0) {
                        intent.setAction("android.intent.action.VIEW");
                        Uri uriData = MmsSms.CONTENT_CONVERSATIONS_URI.buildUpon()
                                .appendPath(Long.toString(threadId)).build();
                        intent.setData(uriData);
                    } else {
                        setDefaultMessageIntent(intent);
                    }
                }
            }
        } else if ("wap-push".equals(app)) {
            if ("detail-view".equals(eventName)) {
                itemId = getItemId(extraData);
                if (itemId != null) {
                    // Wap push rows are read from the wap-push-messages path under
                    // MmsSms.CONTENT_URI.
                    Uri uri = Uri.withAppendedPath(MmsSms.CONTENT_URI, "wap-push-messages");
                    String[] projection = { "thread_id" };
                    Uri where = uri.buildUpon().appendPath(itemId).build();
                    long threadId = getThreadId(sContext, where, projection, null, null);
                    Log.d(TAG, "wap push threadId " + threadId);
                    if (threadId > 0 && toCover) {
                        setMissedMsgActivityIntent(intent, threadId, uri.toString(), Long.valueOf(itemId));
                    } else if (threadId > 0) {
                        intent.setAction("android.intent.action.VIEW");
                        Uri uriData = MmsSms.CONTENT_CONVERSATIONS_URI.buildUpon()
                                .appendPath(Long.toString(threadId)).build();
                        intent.setData(uriData);
                    } else {
                        setDefaultMessageIntent(intent);
                    }
                }
            }
        } else if ("directdisplaymessage".equals(app)) {
            if ("detail-view".equals(eventName)) {
                itemId = getItemId(extraData);
                // Here the item id is already a thread id, so it is checked for existence instead
                // of being looked up.
                Log.d(TAG, "directDisplayMessage threadId " + itemId);
                // The null check runs first so Long.valueOf never receives null; an id with no
                // thread falls back to the launcher intent.
                if (itemId != null && queryThreadExist(Long.valueOf(itemId), sContext)) {
                    intent.setAction("android.intent.action.VIEW");
                    Uri uriData = MmsSms.CONTENT_CONVERSATIONS_URI.buildUpon().appendPath(itemId).build();
                    intent.setData(uriData);
                } else {
                    setDefaultMessageIntent(intent);
                }
            }
        } else if ("email".equals(app)) {
            if ("detail-view".equals(eventName)) {
                itemId = getItemId(extraData);
                // The packages are probed even when the item id is null, though nothing is set in
                // that case.
                int emailCheck = isEmailCheck(sContext);
                if (emailCheck != EMAIL_APP_TYPE_LEGACY) {
                    if (itemId != null) {
                        String packageName = "com.samsung.android.email.provider";
                        // Five-apk installs host the activity in the ui package, and one-apk
                        // installs host it in the provider package.
                        if (emailCheck == EMAIL_APP_TYPE_FIVE_APK) {
                            packageName = "com.samsung.android.email.ui";
                        }
                        ComponentName comp = new ComponentName(packageName,
                                "com.samsung.android.email.ui.activity.MessageListXL");
                        intent.setComponent(comp);
                        // NEW_TASK together with CLEAR_TASK replaces any existing task of the
                        // target, so the list opens fresh on the given message.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // The id goes in as a Long extra named MESSAGE_ID; the legacy branch below
                        // uses a different key.
                        intent.putExtra("MESSAGE_ID", Long.valueOf(itemId));
                    }
                } else {
                    if (itemId != null) {
                        intent.setAction("android.intent.action.VIEW");
                        intent.setClassName("com.android.email", "com.android.email.activity.Welcome");
                        intent.setType("vnd.android.cursor.item/email");
                        intent.putExtra("com.android.email.MessageView_message_id", Long.valueOf(itemId));
                        String packageName = "com.android.email.LogProvider";
                        intent.putExtra("com.android.email.LogProvider", packageName);
                    }
                }
            }
        } else if ("calendar".equals(app)) {
            // Unlike the other apps, calendar reads the id before checking the event, so an
            // unknown event still gets ACTION_VIEW with no data.
            itemId = getItemId(extraData);
            if (itemId != null) {
                intent.setAction("android.intent.action.VIEW");
                if ("detail-view-task".equals(eventName)) {
                    intent.setClassName("com.android.calendar", "com.android.calendar.task.TaskInfoActivity");
                    intent.setData(Uri.parse("content://com.android.calendar/tasks/" + itemId));
                } else if ("detail-view-event".equals(eventName)) {
                    // Event id 7 yields Events.CONTENT_URI with 7 appended.
                    Uri uri = ContentUris.withAppendedId(Events.CONTENT_URI, Long.valueOf(itemId));
                    intent.setData(uri);
                }
            }
        } else if ("accuweather".equals(app)) {
            if ("detail-view".equals(eventName)) {
                String values = "";
                // Three actions are probed in order and each available one overwrites values, so
                // the last available one wins. For example, if MENU_TWTABS and MENU_DETAIL_GL both
                // resolve, MENU_DETAIL_GL is used.
                if (isIntentAvailable(sContext, "com.samsung.sec.android.widgetapp.intent.action.MENU_TWTABS")) {
                    values = "com.samsung.sec.android.widgetapp.intent.action.MENU_TWTABS";
                }
                if (isIntentAvailable(sContext, "com.samsung.sec.android.widgetapp.intent.action.MENU_DETAIL")) {
                    values = "com.samsung.sec.android.widgetapp.intent.action.MENU_DETAIL";
                }
                if (isIntentAvailable(sContext, "com.samsung.sec.android.widgetapp.intent.action.MENU_DETAIL_GL")) {
                    values = "com.samsung.sec.android.widgetapp.intent.action.MENU_DETAIL_GL";
                }
                Log.d(TAG, "Accuweather intent = " + values);
                if (values != "") {
                    intent.setAction(values);
                    intent.putExtra("searchlocation", "cityId:current");
                } else {
                    Log.d(TAG, "intent is not available");
                }
            }
        } else if ("mobilemysingle".equals(app)) {
            if ("detail-view".equals(eventName)) {
                // -999 stays in place when the id does not parse; parseInt(null) also throws
                // NumberFormatException, so a null id keeps -999 too.
                int cid_int = -999;
                itemId = getItemId(extraData);
                int singleCheck = isSingleCheck(sContext);
                // The branch follows isSingleCheck's result, and SIGNLE_NOT only logs and leaves
                // the intent empty.
                if (singleCheck == SIGNLE_NEXTMOBILEMYSINGLE) {
                    try {
                        cid_int = Integer.parseInt(itemId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // With com.sds.mms.ui installed, a negative id selects the approval screen, so
                    // -5 is passed as approval id -5, while zero or positive ids open a mail.
                    if (itemId != null && cid_int < 0) {
                        intent.setAction("com.sds.mms.ui.intent.action.SHOW_NEWAPPROVAL");
                        intent.setClassName("com.sds.mms.ui", "com.sds.mms.ui.approval.ApprovalItemDetailUI");
                        intent.putExtra("startTab", "Pending");
                        intent.putExtra("com.sds.mms.ui.approval_id", cid_int);
                    } else if (itemId != null) {
                        intent.setAction("com.sds.mms.ui.intent.action.SHOW_NEWMAIL");
                        intent.setClassName("com.sds.mms.ui", "com.sds.mms.ui.mail.MailItemDetailUI");
                        intent.putExtra("com.sds.mms.ui.mail_id", Integer.valueOf(itemId));
                    }
                } else if (singleCheck == SIGNLE_MOBILEMYSINGLE) {
                    // In this branch cid_int is never parsed and still holds -999, so only an id
                    // equal to -999 reaches the approval screen. Integer.valueOf throws on a
                    // non-numeric id.
                    if (itemId != null && Integer.valueOf(itemId) == cid_int) {
                        intent.setAction("com.sds.mobiledesk.intent.action.SHOW_NEWAPPROVAL");
                        intent.setClassName("com.sds.mobiledesk", "com.sds.mobiledesk.main.MainTabUI");
                        intent.putExtra("startTab", "Pending");
                        intent.putExtra("com.sds.mobiledesk.approval_id", cid_int);
                    } else if (itemId != null) {
                        intent.setAction("com.sds.mobiledesk.intent.action.SHOW_NEWMAIL");
                        intent.setClassName("com.sds.mobiledesk", "com.sds.mobiledesk.ui.mail.MailViewUI");
                        intent.putExtra("com.sds.mobiledesk.mail_id", Integer.valueOf(itemId));
                    }
                } else {
                    Log.d(TAG, "don't have single");
                }
            }
        } else if ("wallet".equals(app)) {
            if ("detail-view".equals(eventName)) {
                itemId = getItemId(extraData);
                if (itemId != null) {
                    intent.setAction("com.sec.android.wallet.action.VIEW_TICKET");
                    // The ticket id is passed as a String, unlike the numeric extras of the other
                    // branches.
                    intent.putExtra("TICKET_ID", itemId);
                    intent.putExtra("COME_B_PROJECT", true);
                }

            }
        } else if ("svoice".equals(app)) {
            // svoice ignores both eventName and extraData.
            intent.setAction("com.svoice.action.smartrelay");
            intent.setPackage("com.samsung.svoiceprovider");
        }
        // Every message-type app is pinned to the resolved message package, including the launcher
        // fallback and unmatched events.
        if ("sms".equals(app) || "mms".equals(app) || "cb-msg".equals(app) || "cmas".equals(app)
                || "wap-push".equals(app) || "directdisplaymessage".equals(app)) {
            Log.e(TAG, "App is a message type");
            // The package is resolved on each call rather than cached, so a change in installed
            // packages takes effect on the next call.
            MESSAGE_PACKAGE_NAME = getMessagePackageName(sContext);
            intent.setPackage(MESSAGE_PACKAGE_NAME);
        }

        return intent;
    }

    /**
     * Fills the caller's intent in place with MAIN and LAUNCHER; together with the later
     * setPackage it targets the message app's entry screen.
     */
    private static void setDefaultMessageIntent(Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static void setMissedMsgActivityIntent(Intent intent, long threadId, String msgType, long item_id) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setAction("com.android.mms.cover.MissedMsgActivity");
        intent.putExtra("thread_id", threadId);
        intent.putExtra("NOTIFICATION_ITEM_URI", msgType);
        intent.putExtra("msg_id", item_id);
    }

    /**
     * Scans the objects in order and returns the first item-id value as a string. It returns null
     * for a null array, when no object has the key, or on a JSONException such as a non-object
     * element.
     */
    private static String getItemId(JSONArray extraData) {
        if (extraData != null) {
            try {
                for (int i = 0; i < extraData.length(); i++) {
                    JSONObject jo = extraData.getJSONObject(i);
                    if (jo.has("item-id")) {
                        return jo.getString("item-id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "getItemId, extraData is null!!");
            return null;
        }
        return null;
    }

    /**
     * Returns the thread_id of the first row, or -1 when the cursor is null or empty.
     */
    public static long getThreadId(Service sContext, Uri url, String[] projection, String selection,
            String[] selectionArgs) {
        ContentResolver resolver = sContext.getContentResolver();
        Cursor c = resolver.query(url, projection, selection, selectionArgs, null);
        if (c == null) {
            Log.e(TAG, "cursor = null");
            return -1;
        } else {
            try {
                if (c.moveToFirst()) {
                    return c.getLong(c.getColumnIndex("thread_id"));
                } else {
                    Log.e(TAG, "thread id not found");
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return -1;
    }

    /**
     * True when the simple threads listing holds a row with this _id; a null cursor counts as
     * absent.
     */
    public static boolean queryThreadExist(long threadId, Service sContext) {
        boolean exists = false;
        Cursor c = sContext.getContentResolver().query(sAllThreadsUri, new String[] { "_id" }, "_id=" +
                Long.toString(threadId), null, null);
        if (c != null) {
            try {
                // Only the row count is read; the _id column value is not used.
                exists = (c.getCount() > 0);
            } finally {
                c.close();
            }
        }
        return exists;
    }

    /**
     * Only the first activity resolved for the action decides the result, through its exported
     * flag; no match gives false.
     */
    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean isExported = false;
        if (list.size() != 0) {
            ResolveInfo mInfo = list.get(0);
            isExported = mInfo.activityInfo.exported;
        }
        return isExported;
    }

    /**
     * Probes packages in order. If com.android.email is present the result is legacy; otherwise
     * com.samsung.android.email.sync means five-apk; otherwise one-apk is assumed without checking
     * any package.
     */
    public static int isEmailCheck(Context sContext) {
        try {
            sContext.getPackageManager().getPackageInfo("com.android.email", PackageManager.GET_META_DATA);
            Log.d(TAG, "Email is legacy type.");
            return EMAIL_APP_TYPE_LEGACY;
        } catch (NameNotFoundException e) {
            try {
                sContext.getPackageManager().getPackageInfo("com.samsung.android.email.sync",
                        PackageManager.GET_META_DATA);
                Log.d(TAG, "Email is 5APK type.");
                return EMAIL_APP_TYPE_FIVE_APK;
            } catch (NameNotFoundException ex) {
                Log.d(TAG, "Email is one apk type.");
                return EMAIL_APP_TYPE_ONE_APK;
            }
        }
    }

    /**
     * Same probing pattern as isEmailCheck: com.sds.mms.ui first, then com.sds.mobiledesk, else
     * SIGNLE_NOT.
     */
    public static int isSingleCheck(Context sContext) {
        try {
            sContext.getPackageManager().getPackageInfo("com.sds.mms.ui", PackageManager.GET_META_DATA);
            Log.d(TAG, "Single is " + "SIGNLE_NEXTMOBILEMYSINGLE.");
            return SIGNLE_NEXTMOBILEMYSINGLE;
        } catch (NameNotFoundException e) {
            try {
                sContext.getPackageManager().getPackageInfo("com.sds.mobiledesk", PackageManager.GET_META_DATA);
                Log.d(TAG, "Single is " + "SIGNLE_MOBILEMYSINGLE..");
                return SIGNLE_MOBILEMYSINGLE;
            } catch (NameNotFoundException ex) {
                Log.d(TAG, "Single is " + " SIGNLE_NOT");
                return SIGNLE_NOT;
            }
        }
    }

    /**
     * Reads the configured message package from the floating-feature store, defaulting to
     * com.android.mms. A different value is kept only if that package is installed.
     */
    public static String getMessagePackageName(Context context) {
        String originalPackageName = "com.android.mms";
        String packageName = FloatingFeatureFactory.get().getString(
                "SEC_FLOATING_FEATURE_MESSAGE_CONFIG_PACKAGE_NAME", originalPackageName);
        // When the configured value equals the default, no package-manager lookup is made.
        if (!originalPackageName.equals(packageName)) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                originalPackageName = packageName;
            } catch (NameNotFoundException er) {
                // configured package is not installed; keep the default one
            }
        }
        return originalPackageName;
    }

    /**
     * True only when Build.MANUFACTURER matches the literal case-insensitively and
     * isSamsungGEDModel is false; a model containing GT-I9505G therefore returns false.
     */
    public static boolean isSamsungDevice() {
        boolean isSamsungDevice = false;
        if (!isSamsungGEDModel() && Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG")) {
            isSamsungDevice = true;
        }
        return isSamsungDevice;
    }

    /**
     * Matches substrings, so a model string with a suffix after either code still counts; a null
     * Build.MODEL returns false.
     */
    public static boolean isSamsungGEDModel() {
        String model = Build.MODEL;
        boolean gedDevice = false;
        if (model != null && (model.contains("SM-G900FG") || model.contains("GT-I9505G"))) {
            gedDevice = true;
            Log.d(TAG, "SamsungGEDModel : " + model);
        }
        return gedDevice;
    }
}
