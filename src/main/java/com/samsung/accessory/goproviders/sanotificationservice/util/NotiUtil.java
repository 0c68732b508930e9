/*
 * Helpers that turn notification and channel data into values for forwarding a phone notification
 * to a connected watch. getAlertType and getAlertTypeFromChannel share a two-bit code: bit 1 means
 * vibrate and bit 2 means sound. A channel-derived code can fill in whichever bit the notification
 * itself leaves unset. Other helpers serialize reply inputs to JSON, pull the sender's icon from
 * messaging extras, and decide whether alerts should be muted because of do-not-disturb on either
 * device or because of group alert behavior. The last helpers record a history row per
 * notification.
 */
package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Person;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.RemoteInput;

import com.samsung.accessory.goproviders.HostManagerConnection;
import com.samsung.accessory.goproviders.sanotificationservice.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.notification.database.NotificationHistoryDbManager;
import com.samsung.android.hostmanager.notification.util.PredefineAppUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotiUtil {
    public static final String FROM_DEVICE_ACTIVE_STATE_CHANGE = "FROM_DEVICE_ACTIVE_STATE_CHANGE";
    public static final String FROM_NLS_STARTED = "NLS_STARTED";
    public static final String FROM_SAP_DISCONNECTED = "SAP_DISCONNECTED";
    public static final String FROM_SOCKET_AVAILABLE = "SOCKET_AVAILABLE";
    public static final String FROM_UI_SETTINGS = "FROM_UI_SETTINGS";
    public static final String FROM_WEAR_STATE_CHANGE = "WEAR_STATE_CHANGE";
    private static final int IMPORTANCE_DEFAULT = 3;
    private static final String REMOTEINPUT_ALLOW_FREE_INPUT = "allow_free_input";
    private static final String REMOTEINPUT_CHOICES = "choices";
    private static final String REMOTEINPUT_KEY = "key";
    private static final String REMOTEINPUT_LABEL = "label";
    private static final String TAG = "NotiUtil";

    /**
     * Each bit comes from the notification first and from the passed channel code second, and the
     * fallback is applied only on API 26 or later. Example on API 26 with a vibrate pattern of {0,
     * 0}, defaults of 0, a null sound and alertType 3: no non-zero step is found, so bit 1 is
     * copied from alertType, giving 1. Bit 2 is then added the same way, giving 3.
     */
    public static int getAlertType(StatusBarNotification statusBarNotification, int alertType) {
        NSLog.v(TAG, "sbn.getNotification().defaults = " + statusBarNotification.getNotification().defaults);
        boolean bVibrate = false;
        if (statusBarNotification.getNotification().vibrate != null) {
            long[] vibrateValue = statusBarNotification.getNotification().vibrate;
            int i = 0;
            // Only a non-zero entry counts, so an all-zero pattern does not set vibration.
            while (true) {
                if (i >= vibrateValue.length) {
                    break;
                } else if (vibrateValue[i] != 0) {
                    NSLog.v(TAG, "vibrate pattern found");
                    bVibrate = true;
                    break;
                } else {
                    i++;
                }
            }
        }
        // Bit 2 of defaults is Notification.DEFAULT_VIBRATE.
        if ((statusBarNotification.getNotification().defaults & 2) != 0) {
            NSLog.v(TAG, "default vibration set");
            bVibrate = true;
        }
        boolean bSound = false;
        // An empty URI string is treated as no sound.
        if (statusBarNotification.getNotification().sound != null && statusBarNotification.getNotification().sound.toString().length() > 0) {
            NSLog.v(TAG, "sound URI found");
            bSound = true;
        }
        // Bit 1 of defaults is Notification.DEFAULT_SOUND.
        if ((statusBarNotification.getNotification().defaults & 1) != 0) {
            NSLog.v(TAG, "default sound set");
            bSound = true;
        }
        int iAlertType = 0;
        if (bVibrate) {
            iAlertType = 0 + 1;
        } else if (isSupportChannelFeature()) {
            iAlertType = 0 + (alertType & 1);
            NSLog.d(TAG, "added from channel alert - bVibrate : " + iAlertType);
        }
        if (bSound) {
            iAlertType += 2;
        } else if (isSupportChannelFeature()) {
            iAlertType += alertType & 2;
            NSLog.d(TAG, "added from channel alert - bSound : " + iAlertType);
        }
        NSLog.d(TAG, "iAlertType = " + iAlertType);
        return iAlertType;
    }

    /**
     * Reads only the last entry of EXTRA_MESSAGES, reads its "sender_person" Person, and turns
     * that person's icon into a scaled PNG byte array. Every missing step records a reason, logs
     * it once and returns null. Any exception, including a failed cast of a parcelable, is logged
     * and also gives null.
     */
    public static byte[] getSenderIconFromPerson(Context context, Bundle extra) {
        String failReason = null;
        try {
            if (extra.containsKey(Notification.EXTRA_MESSAGES)) {
                Parcelable[] messages = extra.getParcelableArray(Notification.EXTRA_MESSAGES);
                if (messages != null && messages.length > 0) {
                    Bundle lastMessage = (Bundle) messages[messages.length - 1];
                    if (lastMessage != null) {
                        if (lastMessage.containsKey("sender_person")) {
                            Person person = (Person) lastMessage.get("sender_person");
                            if (person != null) {
                                Bitmap bm = ImageUtil.getBitmap(context, person.getIcon());
                                if (bm != null && !bm.isRecycled()) {
                                    NSLog.d(TAG, "getSenderIconFromPerson() - large_icon " + bm.getWidth() + " / " + bm.getHeight());
                                    byte[] tmpArr2 = ImageUtil.getB3ScaledPNGImage(bm);
                                    if (tmpArr2 != null) {
                                        return tmpArr2;
                                    }
                                    failReason = "tmpArr is null";
                                } else {
                                    failReason = "bitmap is null";
                                }
                            } else {
                                failReason = "unable to get person from sender_person";
                            }
                        } else {
                            failReason = "message does not have from sender_person";
                        }
                    } else {
                        failReason = "unable to get last message from parcelables";
                    }
                } else {
                    failReason = "unable to get parcelables from " + Notification.EXTRA_MESSAGES;
                }
            } else {
                failReason = "unable to get " + Notification.EXTRA_MESSAGES;
            }
            NSLog.i(TAG, "getSenderIconFromPerson() - " + failReason);
        } catch (Exception e) {
            NSLog.e(TAG, "exception occurred while getting telegram sender image", e);
        }
        return null;
    }

    /**
     * Below API 26 this returns 0. When the ranking has no channel, importance stays at 3 and the
     * sound and vibrate flags stay unset, so the result is 0. A channel whose importance is below
     * 3 (the platform's default importance) contributes nothing even if it vibrates or has a
     * sound. Example: importance 4, shouldVibrate true and a non-empty sound URI give 1 + 2 = 3.
     */
    public static int getAlertTypeFromChannel(NotificationListenerService.Ranking ranking) {
        boolean bShouldVibrate = false;
        int alertType = 0;
        if (Build.VERSION.SDK_INT >= 26) {
            NSLog.v(TAG, "getAlertTypeFromChannel - O OS call only");
            Uri soundUri = null;
            int importance = 3;
            NotificationChannel notiChannel = ranking.getChannel();
            if (notiChannel != null) {
                NSLog.v(TAG, "channel not null");
                soundUri = notiChannel.getSound();
                bShouldVibrate = notiChannel.shouldVibrate();
                importance = notiChannel.getImportance();
            }
            NSLog.d(TAG, "soundUri : " + soundUri + " bShouldVibrate : " + bShouldVibrate + " importance : " + importance);
            if (importance >= 3) {
                if (bShouldVibrate) {
                    NSLog.v(TAG, "vibrate is true for channel");
                    alertType = 0 + 1;
                }
                if (soundUri != null && soundUri.toString().length() > 0) {
                    NSLog.v(TAG, "sound URI " + soundUri.toString());
                    alertType += 2;
                }
            }
        }
        return alertType;
    }

    public static boolean isSupportChannelFeature() {
        if ((Build.VERSION.SDK_INT >= 26)) {
            NSLog.v(TAG, "Device is OOS");
            return true;
        }
        return false;
    }

    @TargetApi(23)
    private static boolean isDNDEnabled(Context context) {
        NotificationManager mNM;
        boolean dnd = false;
        // The assignment to mNM inside the condition runs only on API 23 or later. A null manager
        // leaves the result false.
        if ((Build.VERSION.SDK_INT >= 23) && (mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)) != null) {
            final int interruptionFilter = mNM.getCurrentInterruptionFilter();
            NSLog.d(TAG, "isDNDEnabled - interruptionFilter: " + interruptionFilter);
            // The filters ALARMS, NONE and PRIORITY count as do-not-disturb. ALL and UNKNOWN do
            // not.
            dnd = ((interruptionFilter == NotificationManager.INTERRUPTION_FILTER_ALARMS)
                    || (interruptionFilter == NotificationManager.INTERRUPTION_FILTER_NONE)
                    || (interruptionFilter == NotificationManager.INTERRUPTION_FILTER_PRIORITY));
        }
        return dnd;
    }

    /**
     * The source array must be non-null. Null elements are skipped, so the JSON array can be
     * shorter than the input.
     */
    public static JSONArray buildRemoteInputArray(RemoteInput[] source) throws JSONException {
        JSONArray result = new JSONArray();
        for (RemoteInput element : source) {
            if (element != null) {
                result.put(buildRemoteInput(element));
            }
        }
        return result;
    }

    /**
     * Label and choices are written only when present. The key is always written, and free-form
     * input is encoded as the integer 1 or 0 instead of a boolean.
     */
    private static JSONObject buildRemoteInput(RemoteInput source) throws JSONException {
        JSONObject result = new JSONObject();
        if (source.getLabel() != null) {
            result.put(REMOTEINPUT_LABEL, source.getLabel().toString());
        }
        result.put(REMOTEINPUT_KEY, source.getResultKey());
        result.put(REMOTEINPUT_ALLOW_FREE_INPUT, source.getAllowFreeFormInput() ? 1 : 0);
        CharSequence[] choices = source.getChoices();
        if (choices != null) {
            JSONArray jsonChoices = new JSONArray();
            for (CharSequence element : choices) {
                jsonChoices.put(element.toString());
            }
            result.put(REMOTEINPUT_CHOICES, jsonChoices);
        }
        return result;
    }

    public static boolean isMessageSupport4DirectBoot(String pkgName, Context context) {
        boolean support4DirectBoot = false;
        // True only for the phone package while the user's credential-encrypted storage is still
        // locked.
        if (("com.android.phone".equals(pkgName)) && (!FileEncryptionUtils.isUserUnlocked(context))) {
            NSLog.d(TAG, "[FBE] isMessageSupport4DirectBoot - true");
            support4DirectBoot = true;
        }
        return support4DirectBoot;
    }

    /**
     * The phone's own do-not-disturb state is checked first. Only when it is off are the watch
     * flags read. Those flags arrive as strings and are parsed with Boolean.parseBoolean, so any
     * value other than "true" (case-insensitive), including null, counts as off. If the feature
     * object cannot be fetched, the method returns false.
     */
    public static boolean checkMuteSituation(Context context, HostManagerConnection hostmanager) {
        boolean isNeedMutePending = false;
        if (isDNDEnabled(context)) {
            NSLog.d(TAG, "isNeedMutePending : true, reason : isDNDEnabled(Mobile)");
            isNeedMutePending = true;
        } else {
            AdvancedFeatures feature = hostmanager.getAdvancedFeatures();
            if (feature == null) {
                NSLog.e(TAG, "getAdvancedFeatures() failed!");
            } else {
                if (Boolean.parseBoolean(feature.getIsTurnOnNowEnabled())) {
                    NSLog.d(TAG, "isNeedMutePending : true, reason : isDNDEnabled(Watch)");
                    isNeedMutePending = true;
                } else if (Boolean.parseBoolean(feature.getIsTheaterMode())) {
                    NSLog.d(TAG, "isNeedMutePending : true, reason : TheaterMode On");
                    isNeedMutePending = true;
                } else if (Boolean.parseBoolean(feature.getIsGoodNightMode())) {
                    NSLog.d(TAG, "isNeedMutePending : true, reason : GoodNightMode On");
                    isNeedMutePending = true;
                }
            }
        }
        return isNeedMutePending;
    }

    @TargetApi(26)
    public static boolean suppressAlertingDueToGrouping(Notification notification) {
        // Group alert behavior needs API 26, so older devices never suppress.
        if (Build.VERSION.SDK_INT < 26) {
            return false;
        }
        if (notification == null) {
            return false;
        }

        if ((notification.getGroup() != null) && ((notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0)) {
            // a group summary stays silent when the group alerts through its children
            if (notification.getGroupAlertBehavior() == Notification.GROUP_ALERT_CHILDREN) {
                return true;
            }
        }

        if ((notification.getGroup() != null) && ((notification.flags & Notification.FLAG_GROUP_SUMMARY) == 0)) {
            // a group child stays silent when the group alerts through its summary
            if (notification.getGroupAlertBehavior() == Notification.GROUP_ALERT_SUMMARY) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEnabledMoreApp(String pkgName, StatusBarNotification sbn) {
        // Asks the shared HMinterface instance. The trailing 2 is passed through unchanged.
        return HMinterface.getInstance().isNotificationEnabled(pkgName, sbn.getUserId(), sbn.getPackageName(), 2);
    }

    public static boolean isExistApp(String address, String packageName, int userId) {
        return HMinterface.getInstance().getNotificationApp(address, packageName, userId) != null;
    }

    /**
     * Passing an empty app name makes the history entry's boolean flag true.
     */
    public static void insertNotificationHistoryData(Context context, int userId, String packageName, long time) {
        insertNotificationHistoryData(context, userId, packageName, time, "");
    }

    /**
     * appName must be non-null because isEmpty() is called on it.
     */
    public static void insertNotificationHistoryData(Context context, int userId, String packageName, long time,
                                                     String appName) {
        NotificationHistoryDbManager histMgr = NotificationHistoryDbManager.getInstance(context);
        // Nothing is written for this app's own notifications. Nothing is written when
        // checkInTimeNotification returns true for the same user, package and time.
        if ((!packageName.equals(context.getPackageName()))
                && (!histMgr.checkInTimeNotification(userId, packageName, time))) {
            String vPkgName = PredefineAppUtil.convertToVirtualPackageName(context, packageName);
            // When there is no virtual package mapping, the real package name is stored.
            if (TextUtils.isEmpty(vPkgName)) {
                vPkgName = packageName;
            }
            histMgr.insertNotificationHistoryData(
                    new NotificationHistory(userId, vPkgName, appName.isEmpty(), appName, time));
        }
    }

    public static String emptyIfNull(String src) {
        return (src != null) ? src : "";
    }
}
