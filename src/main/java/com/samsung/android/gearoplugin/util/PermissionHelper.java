/*
 * Drives a runtime-permission flow for an Activity: background location first, then messaging,
 * phone, contacts, calendar, storage and location permissions, ending in a PermissionInterface
 * callback. One shared instance holds the Activity, the callback and mState, and each step checks
 * mState before acting. The order is checkForPermissionNeedToGuide, the system prompt, then
 * onPermissionResult, which the host must forward from its own result callback. A never-show flag
 * per permission, kept through PermissionsUtil under a numeric key, is set when a denial leaves no
 * rationale and cleared on grant. It decides between prompting again and showing a dialog that
 * leads to settings.
 */
package com.samsung.android.gearoplugin.util;

import com.samsung.android.hostmanager.utils.PermissionsHMUtil.PermissionItem;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * All flow state lives in this one object. mContext is cast to Activity for every permission
 * request and every rationale query, so the context handed to getInstance must be an Activity or
 * those casts throw ClassCastException. mState carries the flow across the asynchronous system
 * prompt, because the prompt returns through the host's callback rather than to the caller.
 */
public class PermissionHelper {

    /**
     * Created lazily by getInstance and never cleared in this class, so it keeps the last Activity
     * and callback passed in until a later getInstance call replaces them.
     */
    private static PermissionHelper mInstance;
    private static final String TAG = PermissionHelper.class.getSimpleName();
    private Context mContext;
    /**
     * Used as a raw string. Every grant-state check of it in this class is guarded by SDK_INT > 28
     * (API 29 and up). On older releases it is never treated as missing and its flag is never
     * consulted.
     */
    public static final String ACCESS_BACKGROUND_LOCATION = "android.permission.ACCESS_BACKGROUND_LOCATION";
    /**
     * Requested and checked like the platform permissions, with flag key 1007. getPermissionGroup
     * and getHardcodeGroupName have no entry for it, so in the settings dialog it appears only if
     * the system reports a real group for it.
     */
    private final String READ_PROFILE = "android.permission.READ_PROFILE";
    /**
     * Requested and checked like the platform permissions, with flag key 1014. Like READ_PROFILE,
     * it has no hardcoded group, so it shows in the settings dialog only through a system-reported
     * group.
     */
    private final String READ_CELL_BROADCASTS = "android.permission.READ_CELL_BROADCASTS";
    /**
     * Defined by another package, so the class checks its grant state only after
     * isPermissionAvailable confirms the device defines it. When it is not defined it never counts
     * as missing, is never requested, and its term in the rationale test passes.
     */
    public static final String EXTERNAL_MESSAGING_API_PERMISSION = "com.google.android.apps.messaging.EXTERNAL_MESSAGING_API";

    /**
     * Receives permissionGranted or permissionDenied when the extra-permission step ends, or
     * permissionDenied from the settings dialog's cancel button. Replaced on every getInstance
     * call, so only the latest caller is notified.
     */
    private PermissionInterface permissionInterface;
    /**
     * Request codes passed to requestPermissions. onPermissionResult acts only when the returned
     * code matches the step mState marks as pending, so the host must pass the code it received
     * through unchanged. Code 1 belongs to the extra step and code 2 to background location.
     */
    private static final int REQUEST_PERMISSION_CONNECTION = 1;
    private static final int REQUEST_PERMISSION_BG_LOCATION = 2;
    /**
     * Kept so that a new call can dismiss a dialog still showing before building a replacement,
     * instead of stacking a second one on top.
     */
    private CommonDialog mLocationPermissionGuideDialog = null;
    private CommonDialog mPreGuideDialog = null;
    /**
     * Held only inside changeState, around the write of mState.
     */
    private final Lock mLock = new ReentrantLock();

    /**
     * Steps of the flow stored in mState. NONE is idle; REQUEST_* means a system prompt is out;
     * CHECKING_* means its result is being handled; CONFIRMED_BG_LOCATION admits the extra check;
     * FAILED_BG_LOCATION lets the background-location step run again; FAILED_AND_KEEP blocks
     * showPreGuideDialog and the entry points until a dialog button resets to NONE.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_REQUEST_BG_LOCATION = 1;
    private static final int STATE_CHECKING_BG_LOCATION = 2;
    private static final int STATE_FAILED_BG_LOCATION = 3;
    private static final int STATE_CONFIRMED_BG_LOCATION = 4;
    private static final int STATE_REQUEST_EXTRA = 5;
    private static final int STATE_CHECKING_EXTRA = 6;
    private static final int STATE_FAILED_AND_KEEP = 7;

    /**
     * Starts at STATE_NONE (0), so the first unforced check proceeds.
     */
    private int mState = 0;
    private int mLocationPermissionGuideDialogHash = 0;

    /**
     * Protected, so instances come from getInstance or from a subclass.
     */
    protected PermissionHelper() {
    }

    /**
     * Lazy singleton with no synchronization. Every call overwrites mContext and
     * permissionInterface, so a flow started from one Activity reports to whichever caller came
     * last. mState is not reset here, so a step still pending survives a new caller and can block
     * its unforced check.
     */
    public static PermissionHelper getInstance(Context context, PermissionInterface permissionInterface) {
        if (mInstance == null)
            mInstance = new PermissionHelper();
        mInstance.setContext(context);
        mInstance.setPermissionInterface(permissionInterface);
        return mInstance;
    }

    protected void setContext(Context context) {
        mContext = context;
    }

    protected void setPermissionInterface(PermissionInterface permissionInterface) {
        this.permissionInterface = permissionInterface;
    }

    /**
     * Checking permission.
     * When called with isForce = true, the check runs regardless of the current state.
     * If mState is not STATE_NONE, this function has no effect unless isForce = true
     */
    public void checkForPermissionNeedToGuide(boolean isForce) {
        Log.d(TAG, "checkForPermissionNeedToGuide() mState = " + mState + " isForce = " + isForce);

        // Even when forced, checkForBGLocationPermission still returns unless mState is STATE_NONE
        // or STATE_FAILED_BG_LOCATION, so forcing adds only the FAILED_BG_LOCATION case. For
        // example, after a background-location denial the state is FAILED_BG_LOCATION, an unforced
        // call does nothing, and the forced call from showPreGuideDialog's OK button runs the step
        // again.
        if (isForce || mState == STATE_NONE) {
            checkForBGLocationPermission();
        }
    }

    /**
     * Checking background location permission separately.
     * When the STATE_NONE or the STATE_FAILED_BG_LOCATION, this method requests background location permission
     * to OS if it is not granted yet, otherwise it continues with the extra permissions.
     */
    private void checkForBGLocationPermission() {
        Log.d(TAG, "checkForBGLocationPermission() mState = " + mState);

        // Any other state means a prompt or a later step is already under way, so a repeated call
        // does nothing rather than issuing a second prompt.
        if (mState != STATE_NONE && mState != STATE_FAILED_BG_LOCATION) {
            return;
        }

        // Marked before the request so that onPermissionResult accepts a code-2 result only while
        // this step is pending.
        changeState(STATE_REQUEST_BG_LOCATION);

        // On API 28 and below this is false, but the branch below also requires SDK_INT > 28, so
        // those releases skip straight to the extra permissions.
        boolean hasBGLocation = Build.VERSION.SDK_INT > 28 &&
                (ActivityCompat.checkSelfPermission(mContext, ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED);
        // Passing false clears flag 1021 when background location is already granted. When it is
        // not granted, nothing is written and any earlier flag stays.
        writePreferenceIfGrantedLocationPermission(false);

        Log.d(TAG, "checkForBGLocationPermission()  hasBGLocation = " + hasBGLocation);

        // Asks the OS for background location alone. The result arrives asynchronously in the
        // Activity and must be forwarded to onPermissionResult. Until then mState stays
        // STATE_REQUEST_BG_LOCATION, which makes later unforced and forced checks return at once.
        if (Build.VERSION.SDK_INT > 28 && !hasBGLocation) {
            List<String> permissionsNeeded = new ArrayList<String>();
            permissionsNeeded.add(ACCESS_BACKGROUND_LOCATION);

            String permissionsList[] = permissionsNeeded
                    .toArray(new String[permissionsNeeded.size()]);

            Log.d(TAG, "checkForBGLocationPermission requestPermission");
            ActivityCompat.requestPermissions((Activity) mContext,
                    permissionsList, REQUEST_PERMISSION_BG_LOCATION);
        } else {
            // Already granted or not applicable on this release. Marking the state confirmed is
            // what lets checkForPermissionExtra's state guard pass on the next line.
            changeState(STATE_CONFIRMED_BG_LOCATION);
            checkForPermissionExtra();
        }
    }

    /**
     * Checking extra permissions after background location permission successfully granted.
     * By changing its mState, this method insures the checkForPermissionExtra() is called just after
     * the checkForBGLocationPermission()
     * When background location permission not granted, this method has no effect.
     */
    private void checkForPermissionExtra() {
        Log.d(TAG, "checkForPermissionExtra() mState = " + mState);
        // Entered only from the confirmed state. Both the direct path in
        // checkForBGLocationPermission and the granted branch of onPermissionResult set that state
        // just before calling here, so this step always follows the background-location step.
        if (mState != STATE_CONFIRMED_BG_LOCATION) {
            return;
        }
        // Set before any prompt so that the code-1 result is matched in onPermissionResult.
        changeState(STATE_REQUEST_EXTRA);
        // Each boolean below is true when the permission is still missing, the reverse of a grant
        // check, so a true value means the permission needs asking for.
        boolean receive_sms = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED);
        boolean send_sms = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED);
        boolean read_sms = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED);
        // False when the device does not define the permission, so it never counts as missing
        // there.
        boolean external_messaging_api_permission = isPermissionAvailable(EXTERNAL_MESSAGING_API_PERMISSION)
                && ActivityCompat.checkSelfPermission(mContext, EXTERNAL_MESSAGING_API_PERMISSION) != PackageManager.PERMISSION_GRANTED;
        boolean receive_wap_push = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_WAP_PUSH) != PackageManager.PERMISSION_GRANTED);
        boolean receive_mms = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_MMS) != PackageManager.PERMISSION_GRANTED);
        boolean read_cell_broadcasts = (ActivityCompat.checkSelfPermission(mContext, READ_CELL_BROADCASTS) != PackageManager.PERMISSION_GRANTED);
        boolean read_phone_state = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED);
        boolean get_accounts = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED);
        boolean write_external_storage = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
        boolean write_calendar = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED);
        boolean read_calendar = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED);
        boolean read_contacts = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED);
        boolean write_contacts = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED);
        boolean coarse_location = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED);
        boolean fine_location = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED);
        boolean read_profile = (ActivityCompat.checkSelfPermission(mContext, READ_PROFILE) != PackageManager.PERMISSION_GRANTED);
        boolean read_call_log = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED);
        boolean write_call_log = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED);
        boolean call_phone = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED);
        boolean add_voicemail = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ADD_VOICEMAIL) != PackageManager.PERMISSION_GRANTED);
        boolean use_sip = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.USE_SIP) != PackageManager.PERMISSION_GRANTED);
        boolean process_outgoing_calls = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED);
        // ANSWER_PHONE_CALLS exists from API 26 (O); below that it counts as not missing.
        boolean answer_calls = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && (ActivityCompat.checkSelfPermission(mContext,
                android.Manifest.permission.ANSWER_PHONE_CALLS)!= PackageManager.PERMISSION_GRANTED);
        // Unlike the list built below, this flag takes part in the decision, so missing background
        // location alone still routes through the rationale test.
        boolean background_location = Build.VERSION.SDK_INT > 28 &&
                (ActivityCompat.checkSelfPermission(mContext, ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED);

        // Runs before the rationale test so that flags of permissions granted in the meantime, for
        // example from the settings page, are cleared and no longer make that test fail.
        writePreferenceIfGranted();
        Log.d(TAG,
                "receive_sms: " + receive_sms +
                        "read_phone_state: " + read_phone_state +
                        "get_accounts: " + get_accounts +
                        "write_external_storage: " + write_external_storage +
                        "write_calendar: " + write_calendar +
                        "read_calendar" + read_calendar +
                        "read_contacts: " + read_contacts +
                        "write_contacts: " + write_contacts +
                        "read_cell_broadcasts: " + read_cell_broadcasts +
                        "call_phone: " + call_phone +
                        "add_voicemail: " + add_voicemail +
                        "use_sip: " + use_sip +
                        "process_outgoing_calls: " + process_outgoing_calls +
                        "receive_sms: " + receive_sms +
                        "access_coarse_location: " + coarse_location +
                        "access_fine_location: " + fine_location +
                        "read_profile: " + read_profile +
                        "write_call_log: " + write_call_log +
                        "send_sms: " + send_sms +
                        "read_sms: " + read_sms +
                        "external_messaging_api: " + external_messaging_api_permission +
                        "receive_wap_push: " + receive_wap_push +
                        "receive_mms: " + receive_mms +
                        "answer_calls: " + answer_calls +
                        "background_location:" + background_location);

        // Any missing permission in this condition leads either to a new prompt or to the settings
        // dialog; none missing ends the flow as granted. In the rationale test below, the
        // ANSWER_PHONE_CALLS term passes below API 26, the background-location term below API 29,
        // and the external messaging term when the device does not define it.
        if (receive_sms || read_phone_state || get_accounts || write_external_storage ||
                write_calendar || read_contacts || write_contacts ||
                coarse_location || fine_location || read_profile || read_call_log ||
                write_call_log || send_sms || read_sms || external_messaging_api_permission ||
                receive_wap_push || receive_mms || read_cell_broadcasts || call_phone ||
                add_voicemail || use_sip || process_outgoing_calls || answer_calls ||
                background_location) {

            // Request again only if no permission was denied with "never ask again"
            boolean isShouldShowRequestPermissionRationale =
                    (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.RECEIVE_SMS)
                            || !PermissionsUtil.isNeverShowEnabled(1001))
                    && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.READ_PHONE_STATE)
                            || !PermissionsUtil.isNeverShowEnabled(1002))
                    && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.GET_ACCOUNTS)
                            || !PermissionsUtil.isNeverShowEnabled(1023))
                    && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            || !PermissionsUtil.isNeverShowEnabled(1003))
                    && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_CALENDAR)
                            || !PermissionsUtil.isNeverShowEnabled(1004))
                    && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.READ_CALENDAR)
                            || !PermissionsUtil.isNeverShowEnabled(1019))
                    && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.READ_CONTACTS)
                            || !PermissionsUtil.isNeverShowEnabled(1005))
                    && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_CONTACTS)
                            || !PermissionsUtil.isNeverShowEnabled(1005))
                    && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                            || !PermissionsUtil.isNeverShowEnabled(1005))
                    && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                            || !PermissionsUtil.isNeverShowEnabled(1006))
                    && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, READ_PROFILE)
                            || !PermissionsUtil.isNeverShowEnabled(1007))
                    && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.READ_CALL_LOG)
                            || !PermissionsUtil.isNeverShowEnabled(1008))
                    && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_CALL_LOG)
                            || !PermissionsUtil.isNeverShowEnabled(1009))
                    && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.SEND_SMS)
                            || !PermissionsUtil.isNeverShowEnabled(1010))
                    && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.READ_SMS)
                            || !PermissionsUtil.isNeverShowEnabled(1011))
                    && (!isPermissionAvailable(EXTERNAL_MESSAGING_API_PERMISSION)
                            || ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, EXTERNAL_MESSAGING_API_PERMISSION)
                            || !PermissionsUtil.isNeverShowEnabled(1022))
                    && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.RECEIVE_WAP_PUSH)
                            || !PermissionsUtil.isNeverShowEnabled(1012))
                    && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.RECEIVE_MMS)
                            || !PermissionsUtil.isNeverShowEnabled(1013))
                    && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, READ_CELL_BROADCASTS)
                            || !PermissionsUtil.isNeverShowEnabled(1014))
                    && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.CALL_PHONE)
                            || !PermissionsUtil.isNeverShowEnabled(1015))
                    && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.ADD_VOICEMAIL)
                            || !PermissionsUtil.isNeverShowEnabled(1016))
                    && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.USE_SIP)
                            || !PermissionsUtil.isNeverShowEnabled(1017))
                    && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.PROCESS_OUTGOING_CALLS)
                            || !PermissionsUtil.isNeverShowEnabled(1018))
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                            || ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.ANSWER_PHONE_CALLS)
                            || !PermissionsUtil.isNeverShowEnabled(1020))
                    && (Build.VERSION.SDK_INT <= 28
                            || ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, ACCESS_BACKGROUND_LOCATION)
                            || !PermissionsUtil.isNeverShowEnabled(1021));

            // The test is an AND of one term per permission. A term is true when the OS would show
            // a rationale or the stored flag is unset, and false only when there is no rationale
            // and the flag is set. Example: RECEIVE_SMS refused with never ask again gives
            // rationale false and flag 1001 set, so the test fails and the settings dialog is
            // shown. Granted permissions pass because writePreferenceIfGranted already cleared
            // their flags. Flag 1005 serves three terms, so it blocks all three.
            if (isShouldShowRequestPermissionRationale) {
                // Collects only the missing permissions, in a fixed order; background location is
                // not added here, since the earlier step requests it on its own.
                ArrayList<String> permissionsNeeded = new ArrayList<String>();
                if (receive_sms)
                    permissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
                if (read_phone_state)
                    permissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
                if (get_accounts)
                    permissionsNeeded.add(Manifest.permission.GET_ACCOUNTS);
                if (write_external_storage)
                    permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (write_calendar)
                    permissionsNeeded.add(Manifest.permission.WRITE_CALENDAR);
                if (read_calendar)
                    permissionsNeeded.add(Manifest.permission.READ_CALENDAR);
                if (read_contacts)
                    permissionsNeeded.add(Manifest.permission.READ_CONTACTS);
                if (write_contacts)
                    permissionsNeeded.add(Manifest.permission.WRITE_CONTACTS);
                if (coarse_location)
                    permissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                if (fine_location)
                    permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
                if (read_profile)
                    permissionsNeeded.add(READ_PROFILE);
                if (read_call_log)
                    permissionsNeeded.add(Manifest.permission.READ_CALL_LOG);
                if (write_call_log)
                    permissionsNeeded.add(Manifest.permission.WRITE_CALL_LOG);
                if (send_sms)
                    permissionsNeeded.add(Manifest.permission.SEND_SMS);
                if (read_sms)
                    permissionsNeeded.add(Manifest.permission.READ_SMS);
                if (external_messaging_api_permission)
                    permissionsNeeded.add(EXTERNAL_MESSAGING_API_PERMISSION);
                if (receive_wap_push)
                    permissionsNeeded.add(Manifest.permission.RECEIVE_WAP_PUSH);
                if (receive_mms)
                    permissionsNeeded.add(Manifest.permission.RECEIVE_MMS);
                if (read_cell_broadcasts)
                    permissionsNeeded.add(READ_CELL_BROADCASTS);
                if (call_phone)
                    permissionsNeeded.add(Manifest.permission.CALL_PHONE);
                if (add_voicemail)
                    permissionsNeeded.add(Manifest.permission.ADD_VOICEMAIL);
                if (use_sip)
                    permissionsNeeded.add(Manifest.permission.USE_SIP);
                if (process_outgoing_calls)
                    permissionsNeeded.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
                // The API check repeats the one inside answer_calls, so on API 25 and below
                // nothing is added.
                if (Build.VERSION.SDK_INT >= 26 && answer_calls) {
                    permissionsNeeded.add(android.Manifest.permission.ANSWER_PHONE_CALLS);
                }
                String permissionsList[] = permissionsNeeded
                        .toArray(new String[permissionsNeeded.size()]);
                // When nothing was collected no prompt is made and mState remains
                // STATE_REQUEST_EXTRA.
                if (permissionsList != null && permissionsList.length > 0) {
                    ActivityCompat.requestPermissions((Activity) mContext,
                            permissionsList, REQUEST_PERMISSION_CONNECTION);
                }
            } else {
                // At least one permission is blocked by never ask again, and the OS refuses such
                // requests without showing a prompt. The state is parked and the dialog lists
                // every missing permission from getPermissionList, offering the app's settings
                // page.
                Log.e(TAG, "User keep denying");
                changeState(STATE_FAILED_AND_KEEP);
                showPermissionDialogBox();
            }
        } else {
            Log.d(TAG, "checkForWriteContactsPermission() permission has been granted");
            // Reset to idle before the callback, so a handler that starts a new check from
            // permissionGranted is not stopped by the state guard.
            changeState(STATE_NONE);
            this.permissionInterface.permissionGranted();
        }
    }

    /**
     * Clears the never-show flag of each permission granted now and never sets a flag. It reads
     * only the current grant state, not mState, so it can be called at any point. The key for each
     * permission matches the one used by the rationale test and by onPermissionResult.
     */
    public void writePreferenceIfGranted() {
        Log.d(TAG, "write Preference if granted");

        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1001, false);
        }
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1002, false);
        }
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1023, false);
        }
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1003, false);
        }
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1004, false);
        }
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1019, false);
        }
        // READ_CONTACTS, WRITE_CONTACTS and ACCESS_COARSE_LOCATION share one flag, so it is
        // cleared only when all three are granted.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1005, false);
        }
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1006, false);
        }
        if (ActivityCompat.checkSelfPermission(mContext, READ_PROFILE) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1007, false);
        }
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1008, false);
        }
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1009, false);
        }
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1010, false);
        }
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1011, false);
        }
        // Skipped when the device does not define the permission.
        if (isPermissionAvailable(EXTERNAL_MESSAGING_API_PERMISSION) && ActivityCompat.checkSelfPermission(mContext, EXTERNAL_MESSAGING_API_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1022, false);
        }
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_WAP_PUSH) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1012, false);
        }
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_MMS) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1013, false);
        }
        if (ActivityCompat.checkSelfPermission(mContext, READ_CELL_BROADCASTS) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1014, false);
        }
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1015, false);
        }

        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ADD_VOICEMAIL) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1016, false);
        }

        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.USE_SIP) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1017, false);
        }

        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.PROCESS_OUTGOING_CALLS) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1018, false);
        }
        // ANSWER_PHONE_CALLS is checked only from API 26.
        if (Build.VERSION.SDK_INT >= 26 &&
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ANSWER_PHONE_CALLS)
                        == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1020, false);
        }
        // Background location is checked only from API 29.
        if (Build.VERSION.SDK_INT > 28 &&
                ActivityCompat.checkSelfPermission(mContext, ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1021, false);
        }
    }

    /**
     * Writes the given value to flag 1021 only when background location is granted on API 29 and
     * up; otherwise nothing changes. checkForBGLocationPermission passes false, which clears the
     * flag once the permission is held.
     */
    public void writePreferenceIfGrantedLocationPermission(boolean value) {
        Log.d(TAG, "writePreferenceIfGrantedLocationPermission");
        if (Build.VERSION.SDK_INT > 28 &&
                ActivityCompat.checkSelfPermission(mContext, ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1021, value);
        }
    }

    /**
     * Returns the names of the permissions not granted now. It ignores mState and the flags, so
     * blocked and merely denied permissions both appear. Used by showPermissionDialogBox() to
     * build the settings dialog.
     */
    public ArrayList<String> getPermissionList() {
        boolean receive_sms = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED);
        boolean read_phone_state = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED);
        boolean get_accounts = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED);
        boolean write_external_storage = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
        boolean write_calendar = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED);
        boolean read_calendar = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED);
        boolean read_contacts = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED);
        boolean write_contacts = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED);
        boolean coarse_location = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED);
        boolean fine_location = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED);
        boolean read_profile = (ActivityCompat.checkSelfPermission(mContext, READ_PROFILE) != PackageManager.PERMISSION_GRANTED);
        boolean read_call_log = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED);
        boolean write_call_log = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED);
        boolean send_sms = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED);
        boolean read_sms = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED);
        boolean external_messaging_api_permission = isPermissionAvailable(EXTERNAL_MESSAGING_API_PERMISSION)
                && ActivityCompat.checkSelfPermission(mContext, EXTERNAL_MESSAGING_API_PERMISSION) != PackageManager.PERMISSION_GRANTED;
        boolean receive_wap_push = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_WAP_PUSH) != PackageManager.PERMISSION_GRANTED);
        boolean receive_mms = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_MMS) != PackageManager.PERMISSION_GRANTED);
        boolean read_cell_broadcasts = (ActivityCompat.checkSelfPermission(mContext, READ_CELL_BROADCASTS) != PackageManager.PERMISSION_GRANTED);
        boolean call_phone = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED);
        boolean add_voicemail = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ADD_VOICEMAIL) != PackageManager.PERMISSION_GRANTED);
        boolean use_sip = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.USE_SIP) != PackageManager.PERMISSION_GRANTED);
        boolean process_outgoing_calls = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED);
        boolean answer_calls = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && (ActivityCompat.checkSelfPermission(mContext,
                android.Manifest.permission.ANSWER_PHONE_CALLS)!= PackageManager.PERMISSION_GRANTED);

        // Same order as the prompt list in checkForPermissionExtra; an empty result means nothing
        // is missing.
        ArrayList<String> permissionsNeeded = new ArrayList<String>();
        if (receive_sms)
            permissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
        if (read_phone_state)
            permissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        if (get_accounts)
            permissionsNeeded.add(Manifest.permission.GET_ACCOUNTS);
        if (write_external_storage)
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (write_calendar)
            permissionsNeeded.add(Manifest.permission.WRITE_CALENDAR);
        if (read_calendar)
            permissionsNeeded.add(Manifest.permission.READ_CALENDAR);
        if (read_contacts)
            permissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        if (write_contacts)
            permissionsNeeded.add(Manifest.permission.WRITE_CONTACTS);
        if (coarse_location)
            permissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (fine_location)
            permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (read_profile)
            permissionsNeeded.add(READ_PROFILE);
        if (read_call_log)
            permissionsNeeded.add(Manifest.permission.READ_CALL_LOG);
        if (write_call_log)
            permissionsNeeded.add(Manifest.permission.WRITE_CALL_LOG);
        if (send_sms)
            permissionsNeeded.add(Manifest.permission.SEND_SMS);
        if (read_sms)
            permissionsNeeded.add(Manifest.permission.READ_SMS);
        if (external_messaging_api_permission)
            permissionsNeeded.add(EXTERNAL_MESSAGING_API_PERMISSION);
        if (receive_wap_push)
            permissionsNeeded.add(Manifest.permission.RECEIVE_WAP_PUSH);
        if (receive_mms)
            permissionsNeeded.add(Manifest.permission.RECEIVE_MMS);
        if (read_cell_broadcasts)
            permissionsNeeded.add(READ_CELL_BROADCASTS);
        if (call_phone)
            permissionsNeeded.add(Manifest.permission.CALL_PHONE);
        if (add_voicemail)
            permissionsNeeded.add(Manifest.permission.ADD_VOICEMAIL);
        if (use_sip)
            permissionsNeeded.add(Manifest.permission.USE_SIP);
        if (process_outgoing_calls)
            permissionsNeeded.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
        // The API check repeats the one inside answer_calls.
        if (Build.VERSION.SDK_INT >= 26 && answer_calls) {
            permissionsNeeded.add(android.Manifest.permission.ANSWER_PHONE_CALLS);
        }
        // Unlike the prompt list, background location is included here, so it can appear under the
        // location group in the dialog.
        if (Build.VERSION.SDK_INT > 28 && (ActivityCompat.checkSelfPermission(mContext, ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            permissionsNeeded.add(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        // Logging only; the list is returned unchanged.
        for (String permission : permissionsNeeded) {
            com.samsung.android.hostmanager.log.Log.d(TAG, "permissionList : " + permission);
        }
        return permissionsNeeded;
    }

    /**
     * Logs which permissions are missing when a result arrives. It changes no state and no flag.
     */
    private void printPermissionResults() {
        Log.d(TAG, " printPermissionResults");
        boolean receive_sms = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED);
        boolean send_sms = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED);
        boolean read_sms = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED);
        boolean external_messaging_api = isPermissionAvailable(EXTERNAL_MESSAGING_API_PERMISSION)
                && ActivityCompat.checkSelfPermission(mContext, EXTERNAL_MESSAGING_API_PERMISSION) != PackageManager.PERMISSION_GRANTED;
        boolean receive_wap_push = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_WAP_PUSH) != PackageManager.PERMISSION_GRANTED);
        boolean receive_mms = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_MMS) != PackageManager.PERMISSION_GRANTED);
        boolean read_cell_broadcasts = (ActivityCompat.checkSelfPermission(mContext, READ_CELL_BROADCASTS) != PackageManager.PERMISSION_GRANTED);
        boolean read_phone_state = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED);
        boolean get_accounts = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED);
        boolean write_external_storage = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
        boolean write_calendar = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED);
        boolean read_calendar = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED);
        boolean read_contacts = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED);
        boolean write_contacts = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED);
        boolean coarse_location = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED);
        boolean fine_location = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED);
        boolean read_profile = (ActivityCompat.checkSelfPermission(mContext, READ_PROFILE) != PackageManager.PERMISSION_GRANTED);
        ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG);
        boolean write_call_log = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED);
        boolean call_phone = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED);
        boolean add_voicemail = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ADD_VOICEMAIL) != PackageManager.PERMISSION_GRANTED);
        boolean use_sip = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.USE_SIP) != PackageManager.PERMISSION_GRANTED);
        boolean process_calls = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED);
        boolean answer_calls = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && (ActivityCompat.checkSelfPermission(mContext,
                android.Manifest.permission.ANSWER_PHONE_CALLS)!= PackageManager.PERMISSION_GRANTED);
        Log.d(TAG, "receive_sms: " + receive_sms + " read_phone_state: " + read_phone_state
                + " get_accounts : " + get_accounts + " rite_external_storage: " + write_external_storage
                + " write_calendar: " + write_calendar + " read_calendar: " + read_calendar
                + " read_contacts: " + read_contacts + " write_contacts: " + write_contacts
                + " read_cell_broadcasts: " + read_cell_broadcasts + " call_phone: " + call_phone
                + " add_voicemail: " + add_voicemail + " use_sip: " + use_sip
                + " process_outgoing_calls: "+ process_calls + " receive_sms: "+ receive_sms
                + " access_coarse_location: " + coarse_location + " access_fine_location: " + fine_location
                + " read_profile: " + read_profile + " write_call_log: " + write_call_log
                + " send_sms: " + send_sms + " read_sms: " + read_sms + " receive_wap_push: " + receive_wap_push
                + " receive_mms: " + receive_mms + " external_api:" + external_messaging_api
                +" answer_calls: " + answer_calls);
    }


    /**
     * Entry point for the results of both requests; the host must call it with the arguments of
     * its own permission-result callback. A branch runs only when the request code matches and
     * mState shows that request as pending; any other pairing is ignored and leaves the state
     * unchanged.
     */
    public void onPermissionResult(int requestCode,
                                   String permissions[], int[] grantResults) {
        Log.d(TAG, "onPermissionResult requestCode = " + requestCode);
        printPermissionResults();

        if (requestCode == REQUEST_PERMISSION_BG_LOCATION && mState == STATE_REQUEST_BG_LOCATION) {
            // Starts true, so an empty grantResults array, which Android delivers when the prompt
            // is interrupted, counts as granted.
            boolean checkBGResult = true;
            changeState(STATE_CHECKING_BG_LOCATION);
            // Only background location was requested with this code, but the loop fails on any
            // denied entry.
            for (int result : grantResults) {
                Log.d(TAG, "onPermissionResult, result = " + result);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    checkBGResult = false;
                    break;
                }
            }
            if (!checkBGResult) {
                // After a denial, false rationale is taken as never ask again. Flag 1021 is then
                // set, which makes the rationale test in checkForPermissionExtra fail while
                // background location is still missing.
                boolean isShouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, ACCESS_BACKGROUND_LOCATION);
                Log.d(TAG, "onPermissionResult isShouldShowRequestPermissionRationale = " + isShouldShowRequestPermissionRationale);
                if (!isShouldShowRequestPermissionRationale) {
                    //permission denied with never ask again
                    Log.d(TAG, "onPermissionResult permissionDenied");
                    PermissionsUtil.setNeverShow(1021, true);
                    changeState(STATE_FAILED_AND_KEEP);
                }
                // Shown after any denial. It sets STATE_FAILED_BG_LOCATION, so a forced check can
                // retry this step, whether or not the previous line set STATE_FAILED_AND_KEEP.
                showLocationPermissionGuideDialog();
            } else {
                Log.d(TAG, "onPermissionResult, bgLocation permission is comfirmed");
                // Granted: continue straight to the extra permissions within the same call.
                changeState(STATE_CONFIRMED_BG_LOCATION);
                checkForPermissionExtra();
            }
        } else if (requestCode == REQUEST_PERMISSION_CONNECTION && mState == STATE_REQUEST_EXTRA) {
            // Stays true only when no entry was denied; an empty array also counts as success.
            boolean success = true;
            changeState(STATE_CHECKING_EXTRA);
            // The first denied entry starts a sweep that re-reads every permission's current
            // state; later denied entries repeat the same sweep with the same outcome. Granted
            // entries take the else branch instead.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    success = false;
                    // A permission still missing with no rationale is taken as never ask again and
                    // its flag is set. The sweep checks every permission, not just the entry at
                    // hand, and READ_CONTACTS, WRITE_CONTACTS and ACCESS_COARSE_LOCATION share
                    // flag 1005, so any one of them sets it.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.RECEIVE_SMS)) {
                        //permission denied with never ask again
                        PermissionsUtil.setNeverShow(1001, true);
                    }
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.READ_PHONE_STATE)) {
                        //permission denied with never ask again
                        PermissionsUtil.setNeverShow(1002, true);
                    }

                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.GET_ACCOUNTS)) {
                        //permission denied with never ask again
                        PermissionsUtil.setNeverShow(1023, true);
                    }

                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        //permission denied with never ask again
                        PermissionsUtil.setNeverShow(1003, true);
                    }

                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_CALENDAR)) {
                        //permission denied with never ask again
                        PermissionsUtil.setNeverShow(1004, true);
                    }

                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.READ_CALENDAR)) {
                        //permission denied with never ask again
                        PermissionsUtil.setNeverShow(1019, true);
                    }

                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.READ_CONTACTS)) {
                        //permission denied with never ask again
                        PermissionsUtil.setNeverShow(1005, true);
                    }

                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_CONTACTS)) {
                        //permission denied with never ask again
                        PermissionsUtil.setNeverShow(1005, true);
                    }
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        //permission denied with never ask again
                        PermissionsUtil.setNeverShow(1005, true);
                    }

                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        //permission denied with never ask again
                        PermissionsUtil.setNeverShow(1006, true);
                    }
                    if (ActivityCompat.checkSelfPermission(mContext, READ_PROFILE) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, READ_PROFILE)) {
                        //permission denied with never ask again
                        PermissionsUtil.setNeverShow(1007, true);
                    }
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.READ_CALL_LOG)) {
                        //permission denied with never ask again
                        PermissionsUtil.setNeverShow(1008, true);
                    }
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_CALL_LOG)) {
                        //permission denied with never ask again
                        PermissionsUtil.setNeverShow(1009, true);
                    }
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.SEND_SMS)) {
                        //permission denied with never ask again
                        PermissionsUtil.setNeverShow(1010, true);
                    }
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.READ_SMS)) {
                        //permission denied with never ask again
                        PermissionsUtil.setNeverShow(1011, true);
                    }
                    // Checked only when the device defines the permission.
                    if (isPermissionAvailable(EXTERNAL_MESSAGING_API_PERMISSION)
                            && ActivityCompat.checkSelfPermission(mContext, EXTERNAL_MESSAGING_API_PERMISSION) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, EXTERNAL_MESSAGING_API_PERMISSION)) {
                        //permission denied with never ask again
                        PermissionsUtil.setNeverShow(1022, true);
                    }
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_WAP_PUSH) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.RECEIVE_WAP_PUSH)) {
                        //permission denied with never ask again
                        PermissionsUtil.setNeverShow(1012, true);
                    }
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_MMS) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.RECEIVE_MMS)) {
                        //permission denied with never ask again
                        PermissionsUtil.setNeverShow(1013, true);
                    }
                    if (ActivityCompat.checkSelfPermission(mContext, READ_CELL_BROADCASTS) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, READ_CELL_BROADCASTS)) {
                        //permission denied with never ask again
                        PermissionsUtil.setNeverShow(1014, true);
                    }
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.CALL_PHONE)) {
                        //permission denied with never ask again
                        PermissionsUtil.setNeverShow(1015, true);
                    }
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ADD_VOICEMAIL) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.ADD_VOICEMAIL)) {
                        //permission denied with never ask again
                        PermissionsUtil.setNeverShow(1016, true);
                    }
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.USE_SIP) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.USE_SIP)) {
                        //permission denied with never ask again
                        PermissionsUtil.setNeverShow(1017, true);
                    }
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.PROCESS_OUTGOING_CALLS)) {
                        //permission denied with never ask again
                        PermissionsUtil.setNeverShow(1018, true);
                    }
                    // ANSWER_PHONE_CALLS is checked only from API 26.
                    if (Build.VERSION.SDK_INT >= 26 &&
                            ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.ANSWER_PHONE_CALLS)) {
                        //permission denied with never ask again
                        PermissionsUtil.setNeverShow(1020, true);
                    }

                    // Background location is checked only from API 29.
                    if (Build.VERSION.SDK_INT > 28 &&
                            ActivityCompat.checkSelfPermission(mContext, ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, ACCESS_BACKGROUND_LOCATION)) {
                        //permission denied with never ask again
                        PermissionsUtil.setNeverShow(1021, true);
                    }
                } else {
                    // Runs once per granted entry. It walks all results by index, pairing
                    // permissions[i] with grantResults[i], and clears the flag of each granted
                    // name. Repeat runs write the same values.
                    for (int i = 0; i < grantResults.length; i++) {
                        switch (permissions[i]) {
                            case Manifest.permission.RECEIVE_SMS:
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1001, false);
                                break;
                            case Manifest.permission.READ_PHONE_STATE:
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1002, false);
                                break;
                            case Manifest.permission.GET_ACCOUNTS:
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1023, false);
                                }
                                break;
                            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1003, false);
                                }
                                break;
                            case Manifest.permission.WRITE_CALENDAR:
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1004, false);
                                }
                                break;
                            case Manifest.permission.READ_CALENDAR:
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1019, false);
                                break;
                            case Manifest.permission.READ_CONTACTS:
                            case Manifest.permission.WRITE_CONTACTS:
                            case Manifest.permission.ACCESS_COARSE_LOCATION:
                                // The three share one flag, so it is cleared only when all three
                                // are granted.
                                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                                        && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                                        && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1005, false);
                                break;
                            case Manifest.permission.ACCESS_FINE_LOCATION:
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1006, false);
                                break;
                            case READ_PROFILE:
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1007, false);
                                break;
                            case Manifest.permission.READ_CALL_LOG:
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1008, false);
                                break;
                            case Manifest.permission.WRITE_CALL_LOG:
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1009, false);
                                break;
                            case Manifest.permission.SEND_SMS:
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1010, false);
                                break;
                            case Manifest.permission.READ_SMS:
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1011, false);
                                break;
                            case EXTERNAL_MESSAGING_API_PERMISSION:
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1022, false);
                                break;
                            case Manifest.permission.RECEIVE_WAP_PUSH:
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1012, false);
                                break;
                            case Manifest.permission.RECEIVE_MMS:
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1013, false);
                                break;
                            case READ_CELL_BROADCASTS:
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1014, false);
                                break;
                            case Manifest.permission.CALL_PHONE:
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1015, false);
                                break;
                            case Manifest.permission.ADD_VOICEMAIL:
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1016, false);
                                break;
                            case Manifest.permission.USE_SIP:
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1017, false);
                                break;
                            case Manifest.permission.PROCESS_OUTGOING_CALLS:
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1018, false);
                                break;
                            case Manifest.permission.ANSWER_PHONE_CALLS:
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1020, false);
                                }
                                break;
                            case ACCESS_BACKGROUND_LOCATION:
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1021, false);
                                break;
                        }
                    }
                }
            }
            // Reset to idle before either callback, so a handler may start a new check.
            changeState(STATE_NONE);
            // False if any entry was denied, even when others were granted.
            if (success) {
                Log.d(TAG, "onRequestPermissionsResult() success");
                this.permissionInterface.permissionGranted();
            } else {
                this.permissionInterface.permissionDenied();
            }
        }
    }

    /**
     * Fallback that maps a permission name to a label-only item by substring tests taken in order,
     * first match winning. It returns null for names outside its table, such as READ_PROFILE,
     * READ_CELL_BROADCASTS or the external messaging permission. Example: a name containing
     * WRITE_CALL_LOG matches no earlier branch and gets the call-log title.
     */
    private static PermissionItem getPermissionGroup(String permissionName, Context context) {
        PermissionItem permissionItem = null;
        String text = null;
        if (permissionName.contains("RECEIVE_SMS") || permissionName.contains("SEND_SMS") || permissionName.contains("READ_SMS") ||
                permissionName.contains("RECEIVE_WAP_PUSH") || permissionName.contains("RECEIVE_MMS")) {
            //Sms
            text = context.getResources().getString(R.string.oobe_permission_sms_title);
            // Text-only item; this path supplies no icon, unlike items built from
            // PermissionGroupInfo.
            permissionItem = new PermissionItem(text);
        } else if (permissionName.contains("READ_PHONE_STATE") || permissionName.contains("CALL_PHONE")
                || permissionName.contains("ADD_VOICEMAIL") || permissionName.contains("USE_SIP")
                || permissionName.contains("ANSWER_PHONE_CALLS")) {
            //Phone
            text = context.getResources().getString(R.string.oobe_permission_phone_title);
            permissionItem = new PermissionItem(text);
        } else if (permissionName.contains("WRITE_EXTERNAL_STORAGE")) {
            //Storage
            text = context.getResources().getString(R.string.oobe_permission_storage_title);
            permissionItem = new PermissionItem(text);
        } else if (permissionName.contains("WRITE_CALENDAR") || permissionName.contains("READ_CALENDAR")) {
            //Calendar
            text = context.getResources().getString(R.string.oobe_permission_calendar_title);
            permissionItem = new PermissionItem(text);
        } else if (permissionName.contains("READ_CONTACTS") ||
                permissionName.contains("GET_ACCOUNTS") ||
                permissionName.contains("WRITE_CONTACTS")) {
            //Contacts
            text = context.getResources().getString(R.string.oobe_permission_contacts_title);
            permissionItem = new PermissionItem(text);
        } else if (permissionName.contains("ACCESS_COARSE_LOCATION") || permissionName.contains("ACCESS_FINE_LOCATION")
                || permissionName.contains("ACCESS_BACKGROUND_LOCATION")) {
            //Location
            text = context.getResources().getString(R.string.oobe_permission_location_title);
            permissionItem = new PermissionItem(text);
        } else if (permissionName.contains("CAMERA")) {
            //Camera
            text = context.getResources().getString(R.string.oobe_permission_camera_title);
            permissionItem = new PermissionItem(text);
        } else if (permissionName.contains("READ_CALL_LOG") || permissionName.contains("WRITE_CALL_LOG")
                || permissionName.contains("PROCESS_OUTGOING_CALLS")) {
            //Call log
            text = context.getResources().getString(R.string.oobe_permission_calllog_title);
            permissionItem = new PermissionItem(text);
        }

        return permissionItem;

    }


    /**
     * True only when PackageManager knows the permission and reports a non-empty group. An unknown
     * name throws NameNotFoundException, which is caught and gives false; a defined permission
     * with an empty group also gives false.
     */
    public boolean isPermissionAvailable(String permissionName) {
        PackageManager packageManager = mContext.getPackageManager();
        String groupName;
        try {
            PermissionInfo permissionInfo = packageManager.getPermissionInfo(permissionName, PackageManager.GET_META_DATA);
            groupName = permissionInfo.group;
            Log.d(TAG, "groupName " + groupName);
            if (TextUtils.isEmpty(groupName)) {
                Log.d(TAG, "permission not available " + permissionName);
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "permission not available " + permissionName);
            return false;
        }
        Log.d(TAG, "isPermissionAvailable");
        return true;
    }

    /**
     * Turns permission names into group items and shows a dialog with a settings button and a
     * cancel button. An empty list returns at once without touching mState, and so does a list in
     * which no name yields an item, so when called from checkForPermissionExtra the state then
     * stays STATE_FAILED_AND_KEEP.
     */
    public void showPermissionDialogBox(ArrayList<String> permissionList) {
        View listview;
        String mStringArray[] = permissionList.toArray(new String[permissionList.size()]);
        Log.i(TAG, "permissionList.size()" + mStringArray.length);
        if (mStringArray.length == 0) return;
        Log.i(TAG, "mStringArray.length" + mStringArray.length);
        // A HashSet, so the dialog order follows the set's iteration, not the order of
        // permissionList.
        Set<PermissionItem> permissionSet = new HashSet<PermissionItem>(permissionList.size());
        PackageManager packageManager = mContext.getPackageManager();
        for (String permissionName : mStringArray) {
            String groupName;
            Log.d(TAG, "permission : " + permissionName);

            // Per name: use the system group when it is real, a hardcoded group name when the
            // system reports UNDEFINED, and a label-only item from getPermissionGroup when neither
            // gives a name. Any exception, such as a group name PackageManager cannot find, is
            // logged and that permission is left out.
            try {
                PermissionInfo permissionInfo = packageManager.getPermissionInfo(permissionName, PackageManager.GET_META_DATA);
                groupName = permissionInfo.group;
                // Example: a permission reported under UNDEFINED whose name contains READ_SMS
                // becomes android.permission-group.SMS and then goes through
                // getPermissionGroupInfo like a real group.
                if (groupName.equalsIgnoreCase("android.permission-group.UNDEFINED")) {
                    groupName = getHardcodeGroupName(permissionName);
                    Log.i(TAG, "Match: " + permissionName + " with group: " + groupName);
                }
                // Null here comes from getHardcodeGroupName, whose table matches
                // getPermissionGroup's, so those names add nothing; an empty system group also
                // takes this path.
                if (groupName == null || groupName.isEmpty()) {
                    PermissionItem permItem = getPermissionGroup(permissionName, mContext);
                    if (permItem != null) {
                        permissionSet.add(permItem);
                        Log.i(TAG, "Read hardcode permission group: " + permissionName + " match: " + permItem.text);
                    }
                } else {
                    // Icon and label both come from the system group.
                    PermissionGroupInfo permissionGroupInfo = packageManager.getPermissionGroupInfo(groupName, PackageManager.GET_META_DATA);
                    PermissionItem permItem = new PermissionItem(permissionGroupInfo.loadIcon(packageManager),
                            permissionGroupInfo.loadLabel(packageManager).toString());
                    permissionSet.add(permItem);
                }
            } catch (Exception e) {
                Log.w(TAG, "Permission label fetch", e);
            }

        }
        Log.d(TAG, "permission group set after adding the permissions size: " + permissionSet.size());
        // Nothing is shown, and no callback fires, when no item could be built.
        if (permissionSet.size() > 0) {
            ArrayList<PermissionItem> permissionItems = new ArrayList<>(permissionSet);
            PermissionListAdapter listAdapter = new PermissionListAdapter(mContext, permissionItems);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            listview = inflater.inflate(R.layout.item_list_permission, null);
            ListView listViewPermission = (ListView) listview.findViewById(R.id.permission_list);
            listViewPermission.setAdapter(listAdapter);
            // maxItems equals the item count, so the ListView is sized to show every item.
            setListViewHeightBasedOnItems(listViewPermission, permissionItems.size());
            // The message format takes the app name as its argument.
            String messageDialog = String.format(mContext.getResources().getString(R.string.dialog_permission_message),
                    mContext.getResources().getString(R.string.gearmanager_app_name));
            Log.i(TAG, "showPermissionDialogBox message" + messageDialog);
            TextView textView = listview.findViewById(R.id.popup_message_textview);
            textView.setText(messageDialog);
            // Not cancelable, and setCanceledOnTouchOutside(false) below closes the outside-touch
            // path too, so the two buttons are the only ways to close it.
            final AlertDialog alertDialog = new AlertDialog.Builder(mContext).
                    setView(listview).setCancelable(false).create();

            TextView cancel_btn = listview.findViewById(R.id.cancel_btn);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Clicked cancel on permission dialog");
                    alertDialog.dismiss();
                    // Cancel ends the flow as denied: idle state first, then the callback.
                    changeState(STATE_NONE);
                    permissionInterface.permissionDenied();
                }
            });
            TextView confirm_btn = listview.findViewById(R.id.settings);
            confirm_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Settings resets to idle but calls neither callback; the host learns the
                    // outcome only from a later check.
                    changeState(STATE_NONE);
                    alertDialog.dismiss();
                    startManagePermissionsActivity();
                }
            });
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            // Set after show(); replaces the window's default background with a transparent one.
            alertDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
    }

    /**
     * Lists every missing permission, not only those blocked by never ask again.
     */
    public void showPermissionDialogBox() {
        ArrayList<String> permissionList = getPermissionList();
        showPermissionDialogBox(permissionList);
    }

    /**
     * Opens this app's details page in system settings. If no activity handles the intent, only a
     * warning is logged; callers have already reset the state to idle.
     */
    private void startManagePermissionsActivity() {
        Log.d(TAG, "startManagePermissionsActivity");
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package scheme with this app's package name selects which app the details screen
        // shows.
        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app can handle Settings.ACTION_APPLICATION_DETAILS_SETTINGS");
        }
    }


    /**
     * Sets a ListView's height to the sum of its first maxItems rows plus dividers instead of its
     * layout height. Returns false and changes nothing when no adapter is set. Example: three rows
     * measuring 48 px each with a 2 px divider give 3 × 48 + 2 × 2 = 148 px.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView, int maxItems) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();
            // Rows beyond maxItems are not measured, so the height covers only that many rows.
            if (numberOfItems > maxItems)
                numberOfItems = maxItems;

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // Row views are created fresh without recycling. measure(0, 0) passes an
                // UNSPECIFIED spec on both axes, so each row reports its natural height rather
                // than one constrained to the list width.
                View item = listAdapter.getView(itemPos, null, listView);
                if (item != null) {
                    item.measure(0, 0);
                    totalItemsHeight += item.getMeasuredHeight();
                }
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);
            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // The new height takes effect on the next layout pass, which requestLayout schedules.
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;
        } else {
            return false;
        }

    }

    /**
     * Same substring table as getPermissionGroup, but it returns platform group names for lookup
     * in PackageManager. It is used only when the system reports the UNDEFINED group, and returns
     * null for names outside the table.
     */
    private static String getHardcodeGroupName(String permissionName) {
        if (permissionName.contains("RECEIVE_SMS") || permissionName.contains("SEND_SMS") || permissionName.contains("READ_SMS") ||
                permissionName.contains("RECEIVE_WAP_PUSH") || permissionName.contains("RECEIVE_MMS")) {
            return "android.permission-group.SMS";
        } else if (permissionName.contains("READ_PHONE_STATE") || permissionName.contains("CALL_PHONE")
                || permissionName.contains("ADD_VOICEMAIL") || permissionName.contains("USE_SIP")
                || permissionName.contains("ANSWER_PHONE_CALLS")) {
            return "android.permission-group.PHONE";
        } else if (permissionName.contains("WRITE_EXTERNAL_STORAGE")) {
            return "android.permission-group.STORAGE";
        } else if (permissionName.contains("WRITE_CALENDAR") || permissionName.contains("READ_CALENDAR")) {
            return "android.permission-group.CALENDAR";
        } else if (permissionName.contains("READ_CONTACTS") ||
                permissionName.contains("GET_ACCOUNTS") ||
                permissionName.contains("WRITE_CONTACTS")) {
            return "android.permission-group.CONTACTS";
        } else if (permissionName.contains("ACCESS_COARSE_LOCATION") || permissionName.contains("ACCESS_FINE_LOCATION")
                || permissionName.contains("ACCESS_BACKGROUND_LOCATION")) {
            return "android.permission-group.LOCATION";
        } else if (permissionName.contains("CAMERA")) {
            return "android.permission-group.CAMERA";
        } else if (permissionName.contains("READ_CALL_LOG") || permissionName.contains("WRITE_CALL_LOG")
                || permissionName.contains("PROCESS_OUTGOING_CALLS")) {
            return "android.permission-group.CALL_LOG";
        }
        return null;
    }

    /**
     * Called after a background-location denial. It sets STATE_FAILED_BG_LOCATION so a forced
     * check can retry the step, replaces any guide dialog still showing, and builds a dialog that
     * cannot be cancelled and whose OK button opens a settings page.
     */
    private void showLocationPermissionGuideDialog() {
        Log.d(TAG, "showLocationPermissionGuideDialog");
        changeState(STATE_FAILED_BG_LOCATION);
        // Dismissing the old dialog first keeps repeated denials from stacking several guide
        // dialogs.
        if (mLocationPermissionGuideDialog != null && mLocationPermissionGuideDialog.isShowing()) {
            Log.d(TAG, "showLocationPermissionGuideDialog, dismiss");
            mLocationPermissionGuideDialog.dismiss();
        }
        mLocationPermissionGuideDialog = new CommonDialog(mContext, 0, 0, 1);
        mLocationPermissionGuideDialogHash = mLocationPermissionGuideDialog.hashCode();

        mLocationPermissionGuideDialog.createDialog();
        mLocationPermissionGuideDialog.setCancelable(false);
        mLocationPermissionGuideDialog.setCanceledOnTouchOutside(false);

        String bodyText = mContext.getResources().getString(R.string.location_permission_guide_dialog_message);
        SpannableStringBuilder ssb = new SpannableStringBuilder(bodyText);
        // The message is the guide text, a blank line, a heading, then three bullet lines, each a
        // U+2022 bullet and five spaces before a string resource.
        ssb.append("\n\n" + mContext.getResources().getString(R.string.location_permission_related_apps));
        ssb.append("\n"+ "\u2022" + "     " + mContext.getResources().getString(R.string.location_permission_related_sos));
        ssb.append("\n" + "\u2022" + "     " + mContext.getResources().getString(R.string.location_permission_related_find_my_phone));
        ssb.append("\n" + "\u2022" + "     " + mContext.getResources().getString(R.string.app_name_weather));

        mLocationPermissionGuideDialog.setMessage(ssb);
        mLocationPermissionGuideDialog.setTextToOkBtn(mContext.getResources().getString(R.string.settings));
        mLocationPermissionGuideDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When SharedCommonUtils' device check is true, the location permission page from
                // PermissionsUtil is opened; otherwise the app details page.
                boolean isSamsungDevice = SharedCommonUtils.isSamsungDevice();
                Log.d(TAG, "showLocationPermissionGuideDialog() button selected, isSamsungDevice = " + isSamsungDevice);
                if (isSamsungDevice) {
                    Log.d(TAG, "showLocationPermissionGuideDialog getIntentForStartLocationPermissionPage");
                    mContext.startActivity(PermissionsUtil.getIntentForStartLocationPermissionPage(mContext));
                } else {
                    Log.d(TAG, "showLocationPermissionGuideDialog getIntentForStartAppPermissionsPage");
                    startManagePermissionsActivity();
                }
                // Resets to idle without a callback, so a later unforced check can start the flow
                // again.
                changeState(STATE_NONE);
                mLocationPermissionGuideDialog.dismiss();
            }
        });
    }

    /**
     * Explains background location before the system prompt; its OK button forces the check.
     * Skipped when background location is already confirmed or the flow is parked in
     * STATE_FAILED_AND_KEEP. Its body text matches the guide dialog's; only the OK label differs.
     */
    public void showPreGuideDialog() {
        Log.d(TAG, "showPreGuideDialog");
        if (mState == STATE_CONFIRMED_BG_LOCATION || mState == STATE_FAILED_AND_KEEP) {
            return;
        }
        // Replaces a pre-guide dialog still showing rather than stacking a second one.
        if (mPreGuideDialog != null && mPreGuideDialog.isShowing()) {
            Log.d(TAG, "showPreGuideDialog, dismiss");
            mPreGuideDialog.dismiss();
        }
        mPreGuideDialog = new CommonDialog(mContext, 0, 0, 1);
        mPreGuideDialog.createDialog();
        mPreGuideDialog.setCancelable(false);
        mPreGuideDialog.setCanceledOnTouchOutside(false);

        String bodyText = mContext.getResources().getString(R.string.location_permission_guide_dialog_message);
        SpannableStringBuilder ssb = new SpannableStringBuilder(bodyText);
        ssb.append("\n\n" + mContext.getResources().getString(R.string.location_permission_related_apps));
        ssb.append("\n"+ "\u2022" + "     " + mContext.getResources().getString(R.string.location_permission_related_sos));
        ssb.append("\n" + "\u2022" + "     " + mContext.getResources().getString(R.string.location_permission_related_find_my_phone));
        ssb.append("\n" + "\u2022" + "     " + mContext.getResources().getString(R.string.app_name_weather));
        mPreGuideDialog.setMessage(ssb);
        mPreGuideDialog.setTextToOkBtn(mContext.getResources().getString(R.string.enable_notification_access_ok));
        mPreGuideDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forced, so it also proceeds from STATE_FAILED_BG_LOCATION; from any state other
                // than that or STATE_NONE it does nothing.
                checkForPermissionNeedToGuide(true);
                mPreGuideDialog.dismiss();
            }
        });
    }

    /**
     * Closes only the background-location guide dialog, not the pre-guide dialog.
     */
    private void dismissPermissionguideDialog() {
        Log.d(TAG, "dismissPermissionguideDialog");
        if (mLocationPermissionGuideDialog != null && mLocationPermissionGuideDialog.isShowing()) {
            mLocationPermissionGuideDialog.dismiss();
        }
    }

    /**
     * Reports on the background-location guide dialog only; false when it was never built.
     */
    private boolean isPermissionGuideDialogShowing() {
        boolean ret = mLocationPermissionGuideDialog != null && mLocationPermissionGuideDialog.isShowing();
        Log.d(TAG, "isPermissionGuideDialogShowing ret = " + ret);
        return ret;
    }

    /**
     * Every change to mState in this class goes through here; the lock is held just for the log
     * and the write.
     */
    private void changeState(int state) {
        mLock.lock();
        Log.d(TAG, "changeState state = " + state);
        mState = state;
        mLock.unlock();
    }

}
