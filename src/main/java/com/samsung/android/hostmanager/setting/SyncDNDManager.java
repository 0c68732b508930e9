/*
 * Keeps the phone's Do Not Disturb state and a connected watch's copy of it in step, in either
 * direction. sync picks the direction with checkLastModified. When the watch's stored timestamp is
 * newer, the watch's schedule and turn-on-now flag are written into the phone's
 * NotificationManager. Otherwise the phone state is read, converted to the watch's day and time
 * formats, and only the differing values are sent through SettingManager.updateXML, while the
 * priority-category policy and DnD duration travel separately. The mAdvancedFeatures field holds
 * the watch's last known settings, is shared by all methods, and must be reloaded from
 * SettingManager before the private watch getters read it.
 */
package com.samsung.android.hostmanager.setting;

import android.app.AutomaticZenRule;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncDNDManager {

    private static final String TAG = SyncDNDManager.class.getSimpleName();
    /**
     * The instance is created once, on the first getInstance call, through class initialization of
     * this holder.
     */
    private static class SingleTonHolder {
        public static final SyncDNDManager INSTANCE = new SyncDNDManager();
    }

    private SyncDNDManager() {}

    public static SyncDNDManager getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    /**
     * Watch-side DnD values as last reported by SettingManager; reassigned by the public entry
     * points and read without a refresh or null check by the private OnWatch getters.
     */
    AdvancedFeatures mAdvancedFeatures;

    /**
     * Boolean.valueOf yields true only for the text "true" in any letter case, so a null or
     * missing flag reads as off.
     */
    private boolean isTurnOnNowEnabledOnWatch() {
        return Boolean.valueOf(mAdvancedFeatures.getIsTurnOnNowEnabled());
    }

    private boolean isDnDScheduleEnabledOnWatch() {
        return Boolean.valueOf(mAdvancedFeatures.getIsDndScheduledEnabled());
    }

    private String getDnDScheduleDayOnWatch() {
        return mAdvancedFeatures.getDnDDate();
    }

    private String getDnDScheduleStartTimeOnWatch() {
        return mAdvancedFeatures.getDnDStartTime();
    }

    private String getDnDScheduleEndTimeOnWatch() {
        return mAdvancedFeatures.getDnDEndTime();
    }

    /**
     * Any filter other than INTERRUPTION_FILTER_ALL counts as on, so priority-only, alarms-only
     * and total silence all report true.
     */
    private boolean isTurnOnNowEnabledOnPhone(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int interruptionFilter = manager.getCurrentInterruptionFilter();

        Log.d(TAG, "isTurnOnNowEnabledOnPhone :" + interruptionFilter);

        if(interruptionFilter != NotificationManager.INTERRUPTION_FILTER_ALL)
            return true;
        else
           return false;
    }

    /**
     * Reads the enabled flag of the rule keyed SCHEDULED_DEFAULT_RULE. Without that rule it
     * returns the watch's own value, so the later hasDiff comparison finds no difference and
     * nothing is sent.
     */
    private boolean isDnDScheduleEnabledOnPhone(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, AutomaticZenRule> rules = manager.getAutomaticZenRules();

        boolean isDnDschedule = false;
        if (rules != null && rules.get("SCHEDULED_DEFAULT_RULE") != null) {
            isDnDschedule = rules.get("SCHEDULED_DEFAULT_RULE").isEnabled();
            Log.d(TAG, "isDnDScheduleEnabledOnPhone :" + isDnDschedule);
        } else {
            isDnDschedule = isDnDScheduleEnabledOnWatch();
        }

        return isDnDschedule;
    }

    /**
     * Returns the rule's "days" query parameter, dot-separated phone day numbers, or null when the
     * rule is absent, which makes syncDoNotDisturb fall back to the watch's day value.
     */
    private String getDnDScheduleDayOnPhone(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, AutomaticZenRule> rules = manager.getAutomaticZenRules();

        String d = null;
        if (rules != null && rules.get("SCHEDULED_DEFAULT_RULE") != null) {
            Uri uri = rules.get("SCHEDULED_DEFAULT_RULE").getConditionId();
            d = uri.getQueryParameter("days");
            Log.d(TAG, "getDnDScheduleDayOnPhone :" + d);
        }

        return d;
    }

    /**
     * Returns the "start" query parameter in the hour.minute form that convertPhoneTimeToGearTime
     * parses, or null when the rule is absent.
     */
    private String getDnDScheduleStartTimeOnPhone(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, AutomaticZenRule> rules = manager.getAutomaticZenRules();

        String d = null;
        if (rules != null && rules.get("SCHEDULED_DEFAULT_RULE") != null) {
            Uri uri = rules.get("SCHEDULED_DEFAULT_RULE").getConditionId();
            d = uri.getQueryParameter("start");
            Log.d(TAG, "getDnDScheduleStartTimeOnPhone :" + d);
        }

        return d;
    }

    /**
     * Same lookup as the start time, for the "end" parameter.
     */
    private String getDnDScheduleEndTimeOnPhone(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, AutomaticZenRule> rules = manager.getAutomaticZenRules();

        String d = null;
        if (rules != null && rules.get("SCHEDULED_DEFAULT_RULE") != null) {
            Uri uri = rules.get("SCHEDULED_DEFAULT_RULE").getConditionId();
            d = uri.getQueryParameter("end");
            Log.d(TAG, "getDnDScheduleStartTimeOnPhone :" + d);
        }

        return d;
    }

    /**
     * Rewrites the phone's scheduled rule from the watch values, only below API 29 and only when
     * the rule exists. Name, owner and interruption filter are carried over, and the enabled flag
     * comes from the watch. SettingManager must return non-null features here, since they are
     * dereferenced without a check.
     */
    private void setDnDScheduleModeOnPhone(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, AutomaticZenRule> rules = manager.getAutomaticZenRules();
        mAdvancedFeatures = SettingManager.getInstance().getAdvancedFeatures();
        String name = null;
        ComponentName owner = null;
        Uri conditionId = null;
        int interruptionFilter = 0;

        if (rules != null && rules.get("SCHEDULED_DEFAULT_RULE") != null && Build.VERSION.SDK_INT < 29) {
            name = rules.get("SCHEDULED_DEFAULT_RULE").getName();
            owner = rules.get("SCHEDULED_DEFAULT_RULE").getOwner();
            conditionId = rules.get("SCHEDULED_DEFAULT_RULE").getConditionId();
            interruptionFilter = rules.get("SCHEDULED_DEFAULT_RULE").getInterruptionFilter();

            // Example: watch day "1,2" becomes "2.3", and watch start "22:00" becomes "22.0" in
            // the condition URI.
            conditionId = replaceUriParameter(conditionId, "days", convertGearDayToPhoneDay(mAdvancedFeatures.getDnDDate()));
            conditionId = replaceUriParameter(conditionId, "start", convertGearTimeToPhoneTime(mAdvancedFeatures.getDnDStartTime()));
            conditionId = replaceUriParameter(conditionId, "end", convertGearTimeToPhoneTime(mAdvancedFeatures.getDnDEndTime()));

            Log.d(TAG, "conditionId = " + conditionId);

            boolean isDnDschedule = Boolean.valueOf(mAdvancedFeatures.getIsDndScheduledEnabled());
            AutomaticZenRule modifiedRule = new AutomaticZenRule(name, owner, conditionId, interruptionFilter, isDnDschedule);

                // Updating under the same id replaces the existing rule rather than adding a new
                // one.
                manager.updateAutomaticZenRule("SCHEDULED_DEFAULT_RULE", modifiedRule);

        }

    }

    /**
     * Rebuilds the query with every existing parameter, swapping in newValue for key. A key not
     * already present is not added, and a repeated name keeps only its first value because
     * getQueryParameter returns the first.
     */
    private Uri replaceUriParameter (Uri uri, String key, String newValue) {
        Set<String> params = uri.getQueryParameterNames();
        // Clearing the query first keeps the scheme, authority and path while dropping the old
        // parameters, so appending them again does not duplicate them.
        Uri newUri = uri.buildUpon().clearQuery().build();
        Uri.Builder builder = newUri.buildUpon();
        for (String param : params) {
            String value = uri.getQueryParameter(param);
            builder.appendQueryParameter(param, param.equals(key) ? newValue : value);
        }

        return builder.build();
    }

    /**
     * Turns dot-separated phone days 1..7 into comma-separated watch days 0..6 in ascending order,
     * e.g. "3.1" fills indexes 2 and 0 and gives "0,2". Entries outside 1..7, non-numbers or an
     * empty string throw; null gives the empty string.
     */
    private String convertPhoneDayToGearDay(String phoneDay) {
        String gearDay = "";

        if (phoneDay != null) {
            String[] phoneDays = phoneDay.split("\\.");
            int[] gearDays = {-1, -1, -1, -1, -1, -1, -1};
            StringBuilder sb = new StringBuilder();

            for (String d : phoneDays) {
                // Each day is stored at its own index, so duplicates collapse and the output comes
                // out sorted.
                int gear = Integer.parseInt(d) - 1;
                gearDays[gear] = gear;
            }

            // Days that are not selected stay -1 and are skipped.
            for (int i = 0; i < 7; i++) {
                if (gearDays[i] != -1) {
                    sb.append(gearDays[i] + ",");
                }
            }

            if(sb.toString().length() > 0) {
                // Drops the trailing comma.
                gearDay = sb.toString().substring(0, sb.toString().length() - 1);
                Log.d(TAG, "convertPhoneDayToGearDay : " + gearDay);
            }
        }

        return gearDay;
    }

    /**
     * Parses "hour.minute" such as "22.5" into today's calendar and formats it as two-digit
     * "HH:mm", giving "22:05". Calendar is lenient, so "24.0" rolls over to "00:00". Null gives
     * the empty string, and a missing minute part throws.
     */
    private String convertPhoneTimeToGearTime(String phoneTime) {
        String gearTime = "";

        if (phoneTime != null) {
            String[] times = phoneTime.split("\\.");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(times[1]));
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
            gearTime = format.format(calendar.getTime());
            Log.d(TAG, "convertPhoneTimeToGearTime - " + gearTime);
        }

        return gearTime;
    }

    /**
     * Maps comma-separated watch days to dot-separated phone days. Watch 0 becomes phone 1 in the
     * last slot, and watch n from 1 to 6 becomes n+1 at slot n-1. Example: "0,1,6" fills slot 0
     * with 2, slot 5 with 7 and slot 6 with 1, giving "2.7.1". Negative values or values above 6
     * throw.
     */
    private String convertGearDayToPhoneDay(String gearDay) {
        String phoneDay = "";

        if (gearDay != null) {
            String[] gearDays = gearDay.split(",");
            int[] phoneDays = {-1, -1, -1, -1, -1, -1, -1};
            StringBuilder sb = new StringBuilder();
            for (String d : gearDays) {
                int phone = Integer.parseInt(d);
                if (phone == 0 ) {
                    phoneDays[6] = 1;
                } else {
                    phoneDays[phone - 1] = phone + 1;
                }
            }

            for (int i = 0; i < 7; i ++) {
                if (phoneDays[i] != -1) {
                    sb.append(phoneDays[i] + ".");
                }
            }

            if(sb.toString().length() > 0) {
                phoneDay = sb.toString().substring(0, sb.toString().length() - 1);
                Log.d(TAG, "convertGearDayToPhoneDay : " + phoneDay);
            }
        }

        return phoneDay;
    }

    /**
     * Splits "HH:mm" and rejoins the numbers with a dot without zero padding, so "07:05" becomes
     * "7.5"; null gives the empty string.
     */
    private String convertGearTimeToPhoneTime(String gearTime) {
        String phoneTime = "";

        if (gearTime != null) {
            String[] times = gearTime.split(":");
            StringBuilder sb = new StringBuilder();
            sb.append(Integer.parseInt(times[0])).append(".");
            sb.append(Integer.parseInt(times[1]));
            Log.d(TAG, "convertGearTimeToPhoneTime - " + sb.toString());
            phoneTime = sb.toString();
        }

        return phoneTime;
    }

    /**
     * watchData must be non-null; a null phoneData counts as a difference.
     */
    private boolean hasDiff(String watchData, String phoneData) {
        Log.d(TAG, "hasDiff gearData : " + watchData + " // phoneData :" + phoneData);
        return !watchData.equals(phoneData);
    }

    private boolean hasDiff(boolean watchData, boolean phoneData) {
        Log.d(TAG, "hasDiff gearData : " + watchData + " // phoneData :" + phoneData);
        return !(watchData == phoneData);
    }

    /**
     * Per-watch preference keyed by the connected device id; it defaults to true when never set.
     */
    public boolean isSyncDoNotDisturbOn(Context context) {
        String gearId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        boolean isSyncDoNotDisturbOn = PrefUtils.getHMPrefBoolean(context,gearId, "sync_do_not_disturb_value", true);
        Log.d(TAG, "isSyncDoNotDisturbOn() - " + isSyncDoNotDisturbOn);
        return isSyncDoNotDisturbOn;
    }

    /**
     * Stores the flag under the connected device id; the DnD sync paths read it back through
     * isSyncDoNotDisturbOn and skip their work while it is false.
     */
    public void setSyncDoNotDisturb(Context context, boolean on) {
        String gearId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        PrefUtils.setPreferenceWithFilename(context, gearId, "bnr_hm_shared_preference", "sync_do_not_disturb_value", on);
    }

    /**
     * All four checks must hold: the device-maker check, Android P or later, notification policy
     * access, and the watch advertising "support.dnd.sync". && stops at the first false one.
     */
    public boolean isSupportSyncDoNotDisturb (Context context) {
        String gearId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        boolean isSupportSyncDoNotDisturb = SharedCommonUtils.isSamsungDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                isNotificationPolicyAccessGranted(context) && StatusUtils.isSupportFeatureWearable(gearId, "support.dnd.sync");

        return isSupportSyncDoNotDisturb;
    }

    /**
     * Without this access the phone's interruption filter and zen rules cannot be changed, so
     * isSupportSyncDoNotDisturb treats it as required.
     */
    public boolean isNotificationPolicyAccessGranted (Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Log.d(TAG, "isNotificationPolicyAccessGranted :" + manager.isNotificationPolicyAccessGranted());
        return manager.isNotificationPolicyAccessGranted();
    }

    /**
     * @return 1 : watch setting is newer, apply it to the phone
     *         2 : otherwise, send the phone setting to the watch
     */
    public int checkLastModified(Context context) {
        // Returns 1 only when both timestamps exist and the phone's is numerically smaller, e.g.
        // phone "1000" against watch "1200". An empty phone value, a missing watch value or equal
        // times give 2. Both strings must parse as long.
        String phLastTime = PrefUtils.getPreferenceWithFilename(context, null,
                "bnr_hm_shared_preference", "lastModified");
        Log.d(TAG, "checkLastModified() - Phone lastModified Time :" + phLastTime);
        // Also refreshes the shared watch state that later calls rely on.
        mAdvancedFeatures = SettingManager.getInstance().getAdvancedFeatures();
        if (TextUtils.isEmpty(phLastTime)) {
            return 2;
        }

        int whereFrom = 2;

        if (mAdvancedFeatures != null && !TextUtils.isEmpty(mAdvancedFeatures.getDnDLastModified())) {
            Log.d(TAG, "checkLastModified() - Watch lastModified Time :" + mAdvancedFeatures.getDnDLastModified());
            if (Long.valueOf(phLastTime) < Long.valueOf(mAdvancedFeatures.getDnDLastModified())) {
                whereFrom = 1;
            }
        }

        Log.d(TAG, "checkLastModified() - fromWhere :" + whereFrom);
        return whereFrom;
    }

    /**
     * Only on API 29 and later: sends the zen_duration value through SettingManager.updateXML with
     * id 302 and direction 2.
     */
    public void sendDNDDuration(Context context) {
        if (Build.VERSION.SDK_INT >= 29) {
            SettingManager.getInstance().updateXML(context, 302, null, null, null, String.valueOf(getDuration(context)), 2);
        }
    }

    /**
     * Runs one second later on the main thread. The category flags come from searching the
     * policy's toString text for category names, and the call and message sender levels fall back
     * to 3 when their category is off. The result is compared with the values saved in preferences
     * and sent only when something changed or isForcedSync is set.
     */
    public void sendPolicyData(final Context context, final boolean isForcedSync) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "sendPolicyData()");
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                String policyStr = manager.getNotificationPolicy().toString();
                Log.d(TAG, "policy :" + policyStr);

                int callsSender  = manager.getNotificationPolicy().priorityCallSenders;
                int msgSender  = manager.getNotificationPolicy().priorityMessageSenders;

                if (policyStr != null) {
                    boolean alarmPolicy = policyStr.contains("PRIORITY_CATEGORY_ALARMS");
                    boolean mediaPolicy = policyStr.contains("PRIORITY_CATEGORY_MEDIA");
                    boolean systemPolicy = policyStr.contains("PRIORITY_CATEGORY_SYSTEM");
                    boolean repeatCallPolicy = policyStr.contains("PRIORITY_CATEGORY_REPEAT_CALLERS");
                    boolean eventsPolicy = policyStr.contains("PRIORITY_CATEGORY_EVENTS");
                    boolean reminderPolicy = policyStr.contains("PRIORITY_CATEGORY_REMINDERS");
                    // 3 is also the default of getPolicyIntValue, so a disabled category matches a
                    // preference that was never saved.
                    int callSendersPolicy = policyStr.contains("PRIORITY_CATEGORY_CALLS") ? callsSender : 3;
                    int msgSendersPolicy = policyStr.contains("PRIORITY_CATEGORY_MESSAGES") ? msgSender : 3;

                    // With empty preferences the booleans default to false and the ints to 3, so a
                    // policy with every category off matches and nothing is sent unless forced.
                    if (alarmPolicy == getPolicyBooleanValue(context, "alarmPriority")
                        && mediaPolicy == getPolicyBooleanValue(context, "mediaPriority")
                        && systemPolicy == getPolicyBooleanValue(context, "systemPriority")
                        && repeatCallPolicy == getPolicyBooleanValue(context, "repeatCallersPriority")
                        && eventsPolicy == getPolicyBooleanValue(context, "eventsPriority")
                        && reminderPolicy == getPolicyBooleanValue(context, "reminderPriority")
                        && callSendersPolicy == getPolicyIntValue(context, "priorityCallSenders")
                        && msgSendersPolicy == getPolicyIntValue(context, "priorityMessageSenders") && !isForcedSync) {
                        Log.d(TAG, "sendPolicyData() - policy is no changed. do not send message to gear.");
                        return;
                    }

                    if (isForcedSync) {
                        Log.d(TAG, "sendPolicyData() - sync dnd changed off ->on. start policy forced sync.");
                    } else {
                        Log.d(TAG, "sendPolicyData() - policy is changed. send message  to gear.");
                    }
                    JSONObject json = new JSONObject();
                    try {
                        json.put("alarmPriority", alarmPolicy);
                        // Each value is saved right after it is put, so the preferences become the
                        // baseline for the next comparison. A JSONException partway stops the
                        // remaining puts and saves, and the partial object is still sent.
                        savePolicyPref(context, "alarmPriority", alarmPolicy);

                        json.put("mediaPriority", mediaPolicy);
                        savePolicyPref(context, "mediaPriority", mediaPolicy);

                        json.put("systemPriority", systemPolicy);
                        savePolicyPref(context, "systemPriority", systemPolicy);

                        json.put("priorityCallSenders", callSendersPolicy);
                        savePolicyPref(context, "priorityCallSenders", callSendersPolicy);

                        json.put("priorityMessageSenders", msgSendersPolicy);
                        savePolicyPref(context, "priorityMessageSenders", msgSendersPolicy);

                        json.put("repeatCallersPriority", repeatCallPolicy);
                        savePolicyPref(context, "repeatCallersPriority", repeatCallPolicy);

                        json.put("eventsPriority", eventsPolicy);
                        savePolicyPref(context, "eventsPriority", eventsPolicy);

                        json.put("reminderPriority", reminderPolicy);
                        savePolicyPref(context, "reminderPriority", reminderPolicy);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Wraps the policy JSON as the string value of an "advancedfeatures"/"syncdnd"
                    // request, which is then placed inside a host delivery message.
                    String advancedFeatures = createJsonObject("advancedfeatures", "syncdnd", null, null, null, json.toString());

                    String secureMsg = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, advancedFeatures).toString();
                    JSONSender.getInstance().sendNotSecureMessage(secureMsg);
                } else {
                    Log.d(TAG, "policy is null.");
                }
            }
        }, 1000);
    }

    /**
     * The keys do not match the parameter names: topTag goes to "category", tag to "action",
     * category to "tag" and action to "parenttag". Null arguments are omitted. msgId depends on
     * topTag and otherwise defaults to the gear mirroring sync id.
     */
    private String createJsonObject(String topTag, String tag, String category, String action, String attribute, String value) {
        JSONObject object = new JSONObject();
        try {
            String msgId = "gear_setting_mirroring_sync_req";
            if ("samsungKeyboard".equals(topTag)) {
                msgId = "input_settings_mirroring_sync_req";
            } else if ("ttsSettings".equals(topTag)) {
                msgId = "tts_setting_mirroring_sync_req";
            }
            object.put("msgId", msgId);

            if (topTag != null) {
                object.put("category", topTag);
            }
            if (tag != null) {
                object.put("action", tag);
            }
            if (category != null) {
                object.put("tag", category);
            }
            if (action != null) {
                object.put("parenttag", action);
            }
            if (attribute != null) {
                object.put("attribute", attribute);
            }
            if (value != null) {
                object.put("value", value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * Writes to the same preference file the getPolicy readers use, through the context from
     * FileEncryptionUtils; apply updates the in-memory values at once and writes to disk
     * asynchronously.
     */
    private void savePolicyPref(Context context, String key, int value) {
        SharedPreferences sp = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(
                "bnr_hm_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    private void savePolicyPref(Context context, String key, boolean value) {
        SharedPreferences sp = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(
                "bnr_hm_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * Defaults to false when no value is saved.
     */
    private boolean getPolicyBooleanValue(Context context, String key){
        SharedPreferences sp = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(
                "bnr_hm_shared_preference", Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    private int getPolicyIntValue(Context context, String key){
        SharedPreferences sp = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(
                "bnr_hm_shared_preference", Context.MODE_PRIVATE);
        return sp.getInt(key, 3);
    }

    /**
     * Requires API 24. When sync is enabled, the policy is force-sent at one second and the
     * duration is sent at once. The unforced policy check that syncDoNotDisturb posts from the 500
     * ms branch then runs at 1.5 seconds and finds the saved values matching, unless the policy
     * changed in between.
     */
    public void sync(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isSupportSyncDoNotDisturb(context)) {
                if (isSyncDoNotDisturbOn(context)) {
                    sendPolicyData(context, true);
                    sendDNDDuration(context);
                }
            }

            if (checkLastModified(context) == 1) {
                syncDoNotDisturb(context, 1);
                // Runs only when the watch's timestamp is newer: the schedule rule is rewritten
                // first, then the immediate interruption filter is set.
                setDnDTurnOnNowOnPhone(context);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncDoNotDisturb(context, 2);
                    }
                }, 500);
            }
        }
    }

    /**
     * fromWhere 1 applies the watch schedule to the phone. fromWhere 2 compares phone values with
     * the watch's, pushes each differing one through updateXML id 21, and then checks the policy.
     * Other values go straight to the notification update, which afterwards follows the watch's
     * turn-on-now flag.
     */
    public void syncDoNotDisturb(Context context, int fromWhere) {
        if (isSupportSyncDoNotDisturb(context)) {
            if (isSyncDoNotDisturbOn(context)) {
                Log.d(TAG, "syncDoNotDisturb : " + fromWhere);
                switch(fromWhere) {
                    case 1: {
                        setDnDScheduleModeOnPhone(context);
                    }
                    break;
                    case 2: {
                        mAdvancedFeatures = SettingManager.getInstance().getAdvancedFeatures();
                        if (mAdvancedFeatures != null) {
                            boolean isTurnOnNowPhone = isTurnOnNowEnabledOnPhone(context);
                            if (hasDiff(isTurnOnNowEnabledOnWatch(), isTurnOnNowPhone)) {
                                SettingManager.getInstance().updateXML(context, 21, "enabled",
                                        "dndTurnOnNow", null, String.valueOf(isTurnOnNowPhone), fromWhere);
                            }

                            // The phone's DnD schedule (days, start and end time) is only sent below API 29.
                            if (Build.VERSION.SDK_INT < 29) {
                                boolean isDndScheduledPhone = isDnDScheduleEnabledOnPhone(context);
                                String dayPhone = getDnDScheduleDayOnPhone(context);
                                String startTimePhone = getDnDScheduleStartTimeOnPhone(context);
                                String endTimePhone = getDnDScheduleEndTimeOnPhone(context);

                                // A null phone value is replaced by the watch's own value, so
                                // hasDiff sees no change and that field is not sent.
                                String dayGear = dayPhone != null ? convertPhoneDayToGearDay(dayPhone) : getDnDScheduleDayOnWatch();
                                String startTimeGear = startTimePhone != null ? convertPhoneTimeToGearTime(startTimePhone) : getDnDScheduleStartTimeOnWatch();
                                String endTimeGear = endTimePhone != null ? convertPhoneTimeToGearTime(endTimePhone) : getDnDScheduleEndTimeOnWatch();

                                if (hasDiff(isDnDScheduleEnabledOnWatch(), isDndScheduledPhone)) {
                                    SettingManager.getInstance().updateXML(context, 21, "enabled", "dndScheduled", null,
                                            String.valueOf(isDndScheduledPhone), fromWhere);
                                }

                                // dayGear is already comma-separated here, e.g. phone "1.3" became
                                // "0,2" before the comparison.
                                if (hasDiff(getDnDScheduleDayOnWatch(), dayGear)) {
                                    SettingManager.getInstance().updateXML(context, 21, "day", "dndScheduled", null,
                                            dayGear, fromWhere);
                                }
                                if (hasDiff(getDnDScheduleStartTimeOnWatch(), startTimeGear)) {
                                    SettingManager.getInstance().updateXML(context, 21, "startTime", "dndScheduled", null,
                                            startTimeGear, fromWhere);
                                }
                                if (hasDiff(getDnDScheduleEndTimeOnWatch(), endTimeGear)) {
                                    SettingManager.getInstance().updateXML(context, 21, "endTime", "dndScheduled", null,
                                            endTimeGear, fromWhere);
                                }
                            }

                            sendPolicyData(context, false);
                        }
                    }
                    break;
                }

                // Reloaded before deciding the notification, so it reflects SettingManager's
                // current state rather than the value read above.
                mAdvancedFeatures = SettingManager.getInstance().getAdvancedFeatures();
                if (mAdvancedFeatures != null && mAdvancedFeatures.getIsTurnOnNowEnabled() != null
                        && Boolean.valueOf(mAdvancedFeatures.getIsTurnOnNowEnabled())) {
                    SettingNotificationUtils.showNotification(HMApplication.getAppContext());
                } else {
                    SettingNotificationUtils.cancel(HMApplication.getAppContext());
                }
            }
        }
    }

    /**
     * When the watch says on and the phone filter is ALL, switches to priority-only on Android P
     * and later, else alarms-only. When the watch says off and the phone is in any other filter,
     * restores ALL. The notification is shown or cancelled either way, and getAdvancedFeatures
     * must return non-null here.
     */
    public void setDnDTurnOnNowOnPhone(Context context) {
        if (isSupportSyncDoNotDisturb(context)) {
            if (isSyncDoNotDisturbOn(context)) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mAdvancedFeatures = SettingManager.getInstance().getAdvancedFeatures();

                boolean isTurnOnNowPhone = isTurnOnNowEnabledOnPhone(context);
                Log.d(TAG, "setDnDModeOnPhone : " + mAdvancedFeatures.getIsTurnOnNowEnabled() + "// isTurnOnNowEnabledOnPhone : " + isTurnOnNowPhone);

                if (Boolean.valueOf(mAdvancedFeatures.getIsTurnOnNowEnabled())) {
                    if (!isTurnOnNowPhone) {
                        int filter = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? NotificationManager.INTERRUPTION_FILTER_PRIORITY : NotificationManager.INTERRUPTION_FILTER_ALARMS;
                        manager.setInterruptionFilter(filter);
                    }
                    SettingNotificationUtils.showNotification(HMApplication.getAppContext());
                } else {
                    if (isTurnOnNowPhone) {
                        manager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
                    }
                    SettingNotificationUtils.cancel(HMApplication.getAppContext());
                }
            }
        }
    }

    /**
     * fromWhere 0 stamps the current time in whole seconds, e.g. 123456 ms gives "123". fromWhere
     * 1 copies the watch's lastModified string when present, and any other value does nothing.
     * checkLastModified later compares this stored value with the watch's.
     */
    public void saveLastModified(Context context, int fromWhere) {
        switch(fromWhere) {
            case 0: {
                long lastModifiedTime = System.currentTimeMillis() / 1000;
                Log.d(TAG, "saveLastModified() - CHANGED_DND_SETTING_DURING_DEVICE_DISCONNECTED : " + lastModifiedTime);
                PrefUtils.setPreferenceWithFilename(context, null, "bnr_hm_shared_preference",
                        "lastModified", String.valueOf(lastModifiedTime));
            }
            break;
            case 1: {
                mAdvancedFeatures = SettingManager.getInstance().getAdvancedFeatures();
                if (mAdvancedFeatures != null && mAdvancedFeatures.getDnDLastModified() != null) {
                    Log.d(TAG, "saveLastModified() - CLEAR_DND_SETTING_WHEN_DEVICE_DISCONNECTED : " + mAdvancedFeatures.getDnDLastModified());
                    PrefUtils.setPreferenceWithFilename(context, null, "bnr_hm_shared_preference",
                            "lastModified", mAdvancedFeatures.getDnDLastModified());
                }
            }

            break;
        }
    }

    /**
     * Reads the zen_duration secure setting; null or empty gives 0, and a non-numeric value throws
     * NumberFormatException.
     */
    public int getDuration(Context context) {
        String duration_str = Settings.Secure.getString(context.getContentResolver(), "zen_duration");
        Log.d(TAG, "duration : " + duration_str);
        return  Integer.parseInt (TextUtils.isEmpty(duration_str) ? "0" : duration_str);
    }

    /**
     * Only forwards to sendDNDDuration, which applies the same API 29 check itself.
     */
    public void syncDuration(Context context) {
        if (Build.VERSION.SDK_INT >= 29) {
            sendDNDDuration(context);
        }
    }
}
