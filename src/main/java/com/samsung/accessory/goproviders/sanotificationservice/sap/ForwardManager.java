/*
 * Forwards phone notifications to a connected device and keeps each one in a database with a
 * sequence number and a status. It also keeps that store in step with what the device reports
 * back. Units enter through forwardNotification, which runs them one at a time using a flag and a
 * queue. processForwardNotification then either pushes a forward job to ForwardScheduler or leaves
 * the row stored with a logged reason. Later calls resend pending rows, turn status changes into
 * sync or dismiss jobs, and delete rows, all under the static one-permit semaphore __dbLock, which
 * is not reentrant.
 */
package com.samsung.accessory.goproviders.sanotificationservice.sap;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.RemoteInput;

import com.samsung.accessory.goproviders.sanotificationservice.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.define.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.define.NotificationAction;
import com.samsung.accessory.goproviders.sanotificationservice.define.PackageList;
import com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListenerWrapper;
import com.samsung.accessory.goproviders.sanotificationservice.others.ActionHandler;
import com.samsung.accessory.goproviders.sanotificationservice.others.AppData;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotiComponent;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotiConstructor;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.ConvertUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.PackageUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ForwardManager {
    private static final int MUTE_ALERT = 4;
    /**
     * Monitor that guards the null check and re-creation of pending_intent_list. Both are static,
     * so every instance shares this guard.
     */
    private static final Object sync = new Object();
    private NotiConstructor __notificationConstructor = null;
    private HMinterface mHMInterface = null;
    private ActionHandler __actionHandler = null;
    /**
     * Maps window id to PendingIntent. It is filled by processForwardNotification and read when a
     * pending row is resent or the device asks to open a notification. It is static, so all
     * instances share it. Destroy sets it to null, and getStoredPendingIntent and
     * clearPendingIntents treat null as empty.
     */
    private static HashMap<String, PendingIntent> pending_intent_list = new HashMap();
    private NotificationData mNotiData = null;
    /**
     * forwardNotification holds this monitor while a unit is processed. forwardQueue holds units
     * that arrive while isForwardProcessing is true, and setForwardProcessing(false) takes them
     * out one at a time.
     */
    private Object forwardQueueSyncObject;
    private Queue<NotificationUnit> forwardQueue;
    private boolean isForwardProcessing = false;
    private static final String TAG = "ForwardManager";
    private static final String KEY = "key";
    private static final String VALUE = "value";
    /**
     * One permit with fair ordering, static, so only one database read-modify sequence runs at a
     * time across all instances and threads. A Semaphore does not track its owner, so a thread
     * that holds the permit and acquires again blocks for good. For that reason nested calls pass
     * shouldLock false, and processForwardNotification releases before calling
     * syncPendingNotifications.
     */
    private static final Semaphore __dbLock = new Semaphore(1, true);
    private final int ANDROID_T_OS_SDK_INT = 33;

    /**
     * NotificationData and HMinterface come from getInstance and are shared. The constructor,
     * action handler and queue belong to this instance. The queue and its monitor must exist
     * before forwardNotification is first called.
     */
    public ForwardManager() {
        this.__notificationConstructor = new NotiConstructor();
        this.__actionHandler = new ActionHandler();
        this.mNotiData = NotificationData.getInstance();
        this.mHMInterface = HMinterface.getInstance();
        this.forwardQueue = new LinkedList();
        this.forwardQueueSyncObject = new Object();
    }

    /**
     * Empties and drops the shared intent map under sync, so intents stored by any instance are
     * lost. Lookups return null until processForwardNotification creates a new map, which happens
     * the next time a unit carries a pending intent.
     */
    public void Destroy() {
        synchronized (sync) {
            NSLog.d("ForwardManager", "Destroy()");
            if (pending_intent_list != null) {
                pending_intent_list.clear();
                pending_intent_list = null;
            }
        }
    }

    private String getConnectedDevId() {
        return this.mHMInterface.getConnectedDeviceID();
    }

    /**
     * Sends one stored row to the device named in notificationInfo. A status below 3 is raised to
     * 3 before the job is queued, and 3 or higher is left alone, so a row already at 4 stays at 4
     * when it is resent. id is the sequence number used both for the status update and inside the
     * forward component. Job type 0 is pushed with -1, -1 and null as the remaining arguments.
     * Without a constructor nothing is sent and the status is unchanged.
     */
    private void forwardNotification(NotificationInfo notificationInfo, NotificationUnit notificationUnit, int id) {
        if (this.__notificationConstructor != null) {
            if (notificationUnit.getStatus() < 3) {
                this.mNotiData.getDBProvider().updateNotificationStatus(id, 3);
            }
            ForwardScheduler.getInstance().pushScheduler(0, notificationInfo.getDeviceId(), notificationUnit, this.__notificationConstructor.makeForwardNotificationComponent(notificationInfo, id, notificationUnit), -1, -1, null);
            return;
        }
        NSLog.e("ForwardManager", "__notificationConstructor == null");
    }

    /**
     * Resets the mute counter that needPendingNoti increments. It does nothing when
     * NotificationData is missing.
     */
    public void initMuteCount() {
        NotificationData notificationData = this.mNotiData;
        if (notificationData != null) {
            notificationData.initMuteCount();
        }
    }

    /**
     * true allows alert-less notifications to be sent again and schedules job 31 on
     * ForwardScheduler with 10000 as its second argument. false forbids them and resets the mute
     * counter, so the next muted notification counts as the first again. needPendingNoti calls
     * this with true whenever an alerting notification arrives.
     */
    public void requestSetActiveFlag(boolean isActive) {
        NSLog.d("ForwardManager", "requestSetActiveFlag - " + isActive);
        NotificationData notificationData = this.mNotiData;
        if (notificationData != null) {
            if (isActive) {
                notificationData.setAvailableSentNoAlertNoti(true);
                ForwardScheduler.getInstance().pushScheduler(31, 10000);
                return;
            }
            notificationData.setAvailableSentNoAlertNoti(false);
            this.mNotiData.initMuteCount();
        }
    }

    /**
     * Decides whether a muted notification after the first one is held back. It returns false
     * whenever alert-less sending is currently allowed. Otherwise it returns false only while the
     * mute count is at most 10 and the unit comes from the last muted package within 1000 of that
     * notification's time; every other case gives true. Example: last muted package p at 5000,
     * count 3. p at 5600 gives false, p at 6200 or package q gives true, and any package at count
     * 11 gives true.
     */
    private boolean isPendingMuteNoti(String packageName, long time) {
        if (!this.mNotiData.isAvailableSentNoAlertNoti()) {
            if (this.mNotiData.getMuteCount() <= 10) {
                NSLog.d("ForwardManager", "isPendingMuteNoti - " + Math.abs(time - this.mNotiData.getLastMuteTime()));
                if (packageName != null && packageName.equals(this.mNotiData.getLastMutePkgName()) && Math.abs(time - this.mNotiData.getLastMuteTime()) < 1000) {
                    NSLog.d("ForwardManager", "isPendingMuteNoti - " + packageName);
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * packageName must not be null. It returns true for the same package as the last active notification
     * within 1000 ms, in either direction.
     */
    private boolean isInTimeNoti(String packageName, long time) {
        // Example: last active package p at time 2000. p at 2900 or at 1100 gives true, and p at
        // 3000 gives false because the gap must be strictly below 1000.
        long abs = Math.abs(time - this.mNotiData.getLastActiveTime());
        NSLog.d("ForwardManager", "isInTimeNoti - " + abs);
        return abs < 1000 && packageName.equals(this.mNotiData.getLastActivePkgName());
    }

    private boolean getForwardProcessing() {
        return this.isForwardProcessing;
    }

    /**
     * Clearing the flag also starts the next queued unit. poll hands it to the public
     * forwardNotification, which sets the flag again and processes it on the same thread. The
     * monitor is reentrant, so this nested call from processForwardNotification's finally does not
     * block. The queue therefore drains recursively until it is empty.
     */
    private void setForwardProcessing(boolean processing) {
        NSLog.d("ForwardManager", "setForwardProcessing: " + processing);
        this.isForwardProcessing = processing;
        if (processing || this.forwardQueue.isEmpty()) {
            return;
        }
        forwardNotification(this.forwardQueue.poll());
    }

    private void addForwardQueue(NotificationUnit notificationUnit) {
        NSLog.d("ForwardManager", "addForwardQueue - " + notificationUnit.getPackage());
        this.forwardQueue.offer(notificationUnit);
    }

    /**
     * Entry point for a new unit. All of processForwardNotification runs while this monitor is
     * held, so a caller on another thread waits here until the current unit, and any units queued
     * meanwhile, are finished. A unit that reaches the else branch is queued, not dropped, and is
     * processed when the running one ends.
     */
    public void forwardNotification(NotificationUnit notificationUnit) {
        synchronized (this.forwardQueueSyncObject) {
            if (!getForwardProcessing()) {
                setForwardProcessing(true);
                processForwardNotification(notificationUnit);
            } else {
                addForwardQueue(notificationUnit);
            }
        }
    }

    /**
     * Stores the unit, then either forwards it or records why it stays pending. The order is: wait
     * for the device list, look up the app settings, take __dbLock, drop source 5 duplicates, and
     * insert the row with its images, actions and intent. It then picks a reason: phone in use,
     * mute pending, no socket, not worn. If none applies, the unit is forwarded. Every return
     * inside the try still reaches the finally, which releases the permit if held and clears the
     * processing flag.
     */
    private void processForwardNotification(NotificationUnit notificationUnit) {
        boolean locked = false;
        try {
            NSLog.d("ForwardManager", "processForwardNotification(" + notificationUnit.getPackage() + "), Source = " + notificationUnit.getSource());
            // This can sleep for about 25.5 seconds while the forward monitor is held, so other
            // callers of forwardNotification wait as well.
            String currentConnectedDeviceId = getCurrentConnectedDeviceId();
            // An empty id means no device is connected. The unit is dropped without being stored,
            // and the finally block still clears the processing flag.
            if (currentConnectedDeviceId.equals("")) {
                return;
            }
            List appNotificationLevel = null;
            if (this.mHMInterface != null) {
                appNotificationLevel = this.mHMInterface.getAppNotificationLevel(notificationUnit.getNotificationUserId(), notificationUnit.getPackage(), notificationUnit.getGearManagerSourceType());
            }
            // With no settings for the package the unit is dropped. The exception is a message app
            // accepted by isMessageSupport4DirectBoot, whose settings are fetched again with
            // source type 4.
            if (appNotificationLevel == null || appNotificationLevel.isEmpty()) {
                if (!NotiUtil.isMessageSupport4DirectBoot(notificationUnit.getPackage(), this.mNotiData.getContext())) {
                    NSLog.d("ForwardManager", "Noti rejected since appInfo is not available.");
                    return;
                }
                // In direct boot the message app is looked up under the generic "messages" entry
                appNotificationLevel = this.mHMInterface.getAppNotificationLevel(notificationUnit.getNotificationUserId(), "messages", 4);
                NSLog.d("ForwardManager", "[FBE] Package name of message change");
            }
            NSLog.d("ForwardManager", "info list size = " + appNotificationLevel.size());
            // Only the first settings entry is used. A null or empty result from the second lookup
            // throws before the lock is taken, so the generic catch ends the call with nothing
            // stored.
            NotificationInfo notificationInfo = (NotificationInfo) appNotificationLevel.get(0);
            // The permit is taken only after the possibly long device wait and the settings
            // lookups. locked records ownership so the finally releases at most once.
            __dbLock.acquire();
            locked = true;
            NSLog.v("ForwardManager", "Lock acquired");
            int addNotification;
            if (this.mNotiData.getDBProvider() != null) {
                // Only source 5 units are checked for duplicates. A duplicate releases the permit
                // here and clears locked, so the finally does not release a second time.
                if (notificationUnit.getSource() == 5 && this.mNotiData.getDBProvider().checkDuplicationNotification(notificationUnit)) {
                    __dbLock.release();
                    locked = false;
                    NSLog.d("ForwardManager", "Lock ReleasedDuplicate Message Discarded");
                    return;
                }
                // The returned sequence number identifies the row from now on. It is written back
                // into the unit because the status updates, the image update and the forward
                // component all use it.
                addNotification = this.mNotiData.getDBProvider().addNotification(notificationUnit);
                notificationUnit.setSequenceNumber(addNotification);
                this.mNotiData.setLastNotificationTime(notificationUnit.getTime());
                if (notificationUnit.getSource() == 5) {
                    // Image URIs are resolved only for source 5 units, and they need the app id
                    // from the settings lookup.
                    saveTempImagesToCache(notificationUnit, notificationInfo);
                }
                if (notificationUnit.getWearExtender() != null && notificationUnit.getWearExtender().length() > 0) {
                    // Extender actions and regular actions are registered under the window id, the
                    // same key as the intent map. Later device requests that carry that window id
                    // can then find them.
                    this.mNotiData.getWearableManager().mapSeqNumberToWearableActions(notificationUnit.getWindowID(), notificationUnit.getWearExtender());
                }
                List<NotificationAction> actions = notificationUnit.getActions();
                if (actions != null && actions.size() > 0) {
                    if (this.__actionHandler.addActions(actions, notificationUnit.getWindowID())) {
                        NSLog.v("ForwardManager", "actions added successfully");
                    } else {
                        NSLog.d("ForwardManager", "Fail to add actions");
                    }
                } else {
                    NSLog.v("ForwardManager", "actions not found");
                }
                if (notificationUnit.getPendingIntent() != null) {
                    // The map is re-created under sync if Destroy has dropped it. The entry is
                    // keyed by window id, so a later intent for the same window replaces the
                    // earlier one.
                    synchronized (sync) {
                        if (pending_intent_list == null) {
                            NSLog.e("ForwardManager", "pending_intent_list is null");
                            pending_intent_list = new HashMap<>();
                        }
                    }
                    pending_intent_list.put(notificationUnit.getWindowID(), notificationUnit.getPendingIntent());
                    NSLog.d("ForwardManager", "setting pending intent," + notificationUnit.getPendingIntent().getCreatorPackage());
                }
                NSLog.d("ForwardManager", "Forward() pushed to DB nID =  " + notificationUnit.getNotificationID() + ", seq ID = " + addNotification);
            } else {
                NSLog.e("ForwardManager", "DB Provider == null");
                addNotification = 0;
            }
            // An empty reason means the unit was forwarded. Any non-empty reason leaves the row in
            // the database for a later resend.
            String reason = "";
            // The mute-pending feature depends on NotificationData's support flag and on
            // HMinterface's turn-on-screen setting, which CommonUtil combines.
            boolean enablePendingMuteFeature = CommonUtil.isEnablePendingMuteFeature(this.mNotiData.isSupportMutePendingNoti(), this.mHMInterface.getTurnOnScreen());
            if (this.mNotiData.getDBProvider() != null) {
                if (currentConnectedDeviceId != null && currentConnectedDeviceId.length() > 0) {
                    NSLog.v("ForwardManager", "Connected. forwarding notification = " + notificationUnit.getSequenceNumber() + " to device " + currentConnectedDeviceId);
                    boolean showWhileUsingPhone = notificationInfo.getShowWhileUsingPhone();
                    boolean deviceActive = CommonUtil.isDeviceActive(this.mNotiData.getContext(), this.mNotiData.isCoverOpen());
                    // needPendingNoti runs only when the feature is on, and it has side effects.
                    // It changes the mute counter and may set the unit's alert type to 4 before
                    // any forward.
                    boolean needPending = enablePendingMuteFeature && needPendingNoti(notificationUnit);
                    NSLog.d("ForwardManager", "[HM_STATUS] bShowWhileUsingPhone - " + showWhileUsingPhone + " / bIsDeviceActive - " + deviceActive);
                    // Reasons are checked in a fixed order: phone in use before muting, muting
                    // before socket state, and the worn check only when a socket is available.
                    // Example: showWhileUsingPhone false with the phone active gives the
                    // phone-active reason even for a muted unit. needPendingNoti has already run
                    // for it by then.
                    if (!showWhileUsingPhone && deviceActive) {
                        reason = "Phone Device is activating now.";
                    } else if (enablePendingMuteFeature && needPending) {
                        // Each muted unit that is held back raises the total count kept in
                        // NotificationData.
                        this.mNotiData.increaseTotalCount();
                        reason = "AlertType is Mute";
                        NSLog.d("ForwardManager", "AlertType is Mute");
                    } else if (this.mNotiData.isSocketAvailable()) {
                        boolean showWhileWearing = true;
                        if (this.mHMInterface != null) {
                            showWhileWearing = this.mHMInterface.getShowOnlyWhileWearing();
                            NSLog.d("ForwardManager", "[HM_STATUS] showWhileWearingGear - " + showWhileWearing);
                        } else {
                            NSLog.d("ForwardManager", "mHMInterface null : failed to retrieve showWhileWearingGear");
                        }
                        // The unit waits when the device is not on hand and the
                        // show-only-while-wearing setting is on. A null HMinterface keeps the
                        // default true, so an off-hand device then also makes the unit wait.
                        if (!notificationInfo.getIsGearOnHand() && showWhileWearing) {
                            reason = "Gear is not wearing now.";
                        } else {
                            forwardNotification(notificationInfo, notificationUnit, addNotification);
                            // forwardNotification has just set status 3, and a popup unit is moved
                            // on to 4. receiveAdditionalInfoRequest later reads 4 to resend the
                            // row as a popup.
                            if (notificationUnit.getIsPopUp()) {
                                NSLog.d("ForwardManager", "NOTIFICATION_SENT_WITH_POPUP is true");
                                this.mNotiData.getDBProvider().updateNotificationStatus(addNotification, 4);
                            }
                            // Sending one unit also flushes older pending rows.
                            // syncPendingNotifications gets this unit's time, so only status 0
                            // rows strictly older than it are resent, not this one.
                            if (enablePendingMuteFeature) {
                                NSLog.d("ForwardManager", "need to call forwardNotification");
                                // syncPendingNotifications takes the lock itself
                                __dbLock.release();
                                locked = false;
                                syncPendingNotifications(currentConnectedDeviceId, notificationUnit.getTime());
                                __dbLock.acquire();
                                locked = true;
                            }
                        }
                    } else {
                        reason = "SAP socket is not available";
                    }
                } else {
                    reason = "No connected device";
                    int notificationsCount = this.mNotiData.getDBProvider().getNotificationsCount();
                    // Caps the store: above 1000 stored rows, the row just inserted is deleted
                    // again, so the newest unit is the one that is dropped.
                    if (notificationsCount > 1000) {
                        NSLog.d("ForwardManager", "Current Count of Noti = " + notificationsCount + "Noti rejected since too many is pending.");
                        this.mNotiData.getDBProvider().deleteNotificationbySequenceNumber(addNotification);
                    }
                }
                // notificationInfo still refers to the first element after the list is cleared,
                // and it is not used again below.
                appNotificationLevel.clear();
            } else {
                reason = "getDBProvider is null";
            }
            if (!reason.isEmpty()) {
                NSLog.m("ForwardManager", "[Pending] " + notificationUnit.getPackage() + " - " + reason);
            } else {
                NSLog.d("ForwardManager", "[Sent] " + notificationUnit.getPackage());
                // A sent unit that did not end with alert type 4 resets the mute counter, so the
                // next muted notification is treated as the first again.
                if (enablePendingMuteFeature && notificationUnit.getAlertType() != 4) {
                    initMuteCount();
                }
            }
            // History is written for sent and pending units alike, with an empty reason for sent
            // ones. Units dropped by an early return or an exception get no entry.
            NotiUtil.insertNotificationHistoryData(this.mNotiData.getContext(), notificationUnit.getNotificationUserId(), notificationUnit.getPackage(), notificationUnit.getTime(), reason);
        } catch (InterruptedException e) {
            NSLog.e("ForwardManager", "InterruptedException : ", e);
        } catch (Exception e2) {
            NSLog.e("ForwardManager", "Exception", e2);
        } finally {
            // Releases only if this call still owns the permit. The duplicate path and the
            // syncPendingNotifications step clear locked when they give it up.
            if (locked) {
                __dbLock.release();
            }
            // Runs on every exit, including early returns and exceptions. Clearing the flag
            // processes the next queued unit before this call returns.
            setForwardProcessing(false);
            NSLog.d2("ForwardManager", "Lock released");
        }
    }

    /**
     * Packages listed in MUTE_PENDING_EXCEPTION_PACKAGES are left out of the mute-pending logic,
     * and every other package is included.
     */
    boolean isEnableMPNPackage(String packageName) {
        return !PackageUtil.isContainPackage(packageName, PackageList.MUTE_PENDING_EXCEPTION_PACKAGES);
    }

    /**
     * Returns true only for a muted unit (alert type 0) from an included package that is to be
     * held back. An alerting unit re-enables alert-less sending and, for an included package,
     * records its package and time as the last active ones. A muted unit raises the counter. The
     * first one is either taken off the count because it follows the same package's active
     * notification within 1000, or sent with alert type 4 and remembered as the last muted one.
     */
    boolean needPendingNoti(NotificationUnit notificationUnit) {
        boolean needPending = false;
        boolean isEnableMPNPackage = isEnableMPNPackage(notificationUnit.getPackage());
        if (notificationUnit.getAlertType() != 0) {
            requestSetActiveFlag(true);
            if (isEnableMPNPackage) {
                this.mNotiData.setLastActivePkgName(notificationUnit.getPackage());
                this.mNotiData.setLastActiveTime(notificationUnit.getTime());
            }
        } else if (isEnableMPNPackage) {
            needPending = true;
            int increaseMuteCount = this.mNotiData.increaseMuteCount();
            // Example: counter at 0, and package p had an active notification at 2500. A muted p
            // unit at 3000 makes the counter 1 and isInTimeNoti is true. The counter goes back to
            // 0 and the unit is sent with its alert type unchanged.
            if (increaseMuteCount == 1) {
                if (isInTimeNoti(notificationUnit.getPackage(), notificationUnit.getTime())) {
                    NSLog.d("ForwardManager", "Mute but inTime - might be same group noti");
                    this.mNotiData.initMuteCount();
                    needPending = false;
                } else {
                    this.mNotiData.setLastMutePkgName(notificationUnit.getPackage());
                    this.mNotiData.setLastMuteTime(notificationUnit.getTime());
                    NSLog.d("ForwardManager", "LastMuteNoti - send");
                    notificationUnit.setAlertType(4);
                    needPending = false;
                }
            } else if (isPendingMuteNoti(notificationUnit.getPackage(), notificationUnit.getTime())) {
                notificationUnit.setAlertType(4);
            } else {
                notificationUnit.setAlertType(4);
                NSLog.d("ForwardManager", "in time MuteNoti - send");
                needPending = false;
            }
            NSLog.d("ForwardManager", "mMuteCount : " + increaseMuteCount);
        }
        return needPending;
    }

    /**
     * Called with __dbLock held, right after the insert, so the sequence number is already set.
     * Each present image (small icon, large icon, big large icon, big picture) gets a cache-backed
     * URI through the unit, using types 1 to 4 and the app id. The URL is written into the unit's
     * JSON under its key. When the update flag ends up true, the new JSON replaces both the unit's
     * string and the stored row's string. A malformed JSON string throws to the caller's generic
     * catch.
     */
    private void saveTempImagesToCache(NotificationUnit notificationUnit, NotificationInfo notificationInfo) throws JSONException {
        NSLog.FUNC_START("ForwardManager", "saveTempImagesToCache");
        JSONObject jSONObject = new JSONObject(notificationUnit.getJsonString());
        boolean updated = false;
        if (notificationUnit.getSmallIcon() != null) {
            notificationUnit.setIconUriByCacheDb(1, notificationInfo.getAppId());
            updated = notificationUnit.updateStringToJsonObject(jSONObject, "SMALL_ICON_URI", notificationUnit.getsmallIconURL());
        }
        if (notificationUnit.getLargeIcon() != null) {
            notificationUnit.setIconUriByCacheDb(2, notificationInfo.getAppId());
            updated = notificationUnit.updateStringToJsonObject(jSONObject, "LARGE_ICON_URI", notificationUnit.getlargeIconURL());
        }
        if (notificationUnit.getBigLargeIcon() != null) {
            notificationUnit.setIconUriByCacheDb(3, notificationInfo.getAppId());
            updated = notificationUnit.updateStringToJsonObject(jSONObject, "BIG_LARGE_ICON_URI", notificationUnit.getbigLargeIconURL());
        }
        if (notificationUnit.getBigpicture() != null) {
            notificationUnit.setIconUriByCacheDb(4, notificationInfo.getAppId());
            updated = notificationUnit.updateStringToJsonObject(jSONObject, "BIG_PICTURE_URI", notificationUnit.getBigPictureURL());
        }
        if (updated) {
            notificationUnit.setJsonString(jSONObject.toString());
            this.mNotiData.getDBProvider().updateNotificationJsonString(notificationUnit.getSequenceNumber(), jSONObject.toString());
        }
        NSLog.FUNC_END_NO_DUMP("ForwardManager", "saveTempImagesToCache");
    }

    /**
     * Hands every stored row to the notification listener's sendReceivedInitData. This happens
     * only when HMinterface, the database, a connected device and CommonUtil.gIsInitDone are all
     * present. It does not take __dbLock, and any exception is only logged with its message.
     */
    public void forwardActiveNotification2Gear() {
        try {
            NSLog.d("ForwardManager", "forwardActiveNotification2Gear");
            if (this.mHMInterface == null) {
                NSLog.e("ForwardManager", "mHMInterface is null!");
                return;
            }
            if (this.mNotiData.getDBProvider() == null) {
                NSLog.e("ForwardManager", "gDbProvider is null!");
                return;
            }
            if (getCurrentConnectedDeviceId().equals("")) {
                return;
            }
            if (!CommonUtil.gIsInitDone) {
                NSLog.d("ForwardManager", "gIsInitDone is false.");
                return;
            }
            NotificationListenerWrapper notificationListener = this.mNotiData.getNotificationListener();
            if (notificationListener != null) {
                NSLog.d("ForwardManager", "forwardPendingNotificationsToNewDevice - sendReceivedInitData");
                notificationListener.sendReceivedInitData(this.mNotiData.getDBProvider().getAllNotifications());
            }
        } catch (Exception e) {
            NSLog.d("ForwardManager", e.getMessage());
        }
    }

    /**
     * Uses the same guards as forwardActiveNotification2Gear, then resends all status 0 rows to
     * the connected device with no time filter. It must be called without __dbLock held, because
     * syncPendingNotifications acquires it.
     */
    public void forwardPendingNotificationsToNewDevice() {
        try {
            NSLog.d("ForwardManager", "forwardPendingNotificationsToNewDevice()");
            if (this.mHMInterface == null) {
                NSLog.e("ForwardManager", "mHMInterface is null!");
                return;
            }
            if (this.mNotiData.getDBProvider() == null) {
                NSLog.e("ForwardManager", "gDbProvider is null!");
                return;
            }
            String currentConnectedDeviceId = getCurrentConnectedDeviceId();
            if (currentConnectedDeviceId.equals("")) {
                return;
            }
            if (!CommonUtil.gIsInitDone) {
                NSLog.d("ForwardManager", "gIsInitDone is false.");
                return;
            }
            syncPendingNotifications(currentConnectedDeviceId);
        } catch (Exception e) {
            NSLog.d("ForwardManager", e.getMessage());
        }
    }

    /**
     * This takes __dbLock itself, so callers must not hold it. Only status-0 rows are considered.
     * time == -1 means no time filter; otherwise only rows with a time strictly below it are sent.
     */
    private void syncPendingNotifications(String deviceId, long time) {
        try {
            __dbLock.acquire();
            NSLog.v("ForwardManager", "Lock acquired");
            // Each row's fields are refreshed from its JSON before the time check. Example with
            // time 1000: a row at 999 is considered, and a row at 1000 or later is skipped and
            // stays pending.
            List<NotificationUnit> notificationsByStatus = this.mNotiData.getDBProvider().getNotificationsByStatus(0);
            int size = notificationsByStatus.size();
            NSLog.d("ForwardManager", "syncPendingNotifications : " + size);
            for (int i = 0; i < size; i++) {
                NotificationUnit notificationUnit = notificationsByStatus.get(i);
                NotificationUnit.updateSNotiFromJson(notificationUnit);
                if (time == -1 || notificationUnit.getTime() < time) {
                    // Reattaches the intent kept in memory for this window, when there is one.
                    PendingIntent pendingIntent = getStoredPendingIntent(notificationUnit.getWindowID());
                    if (pendingIntent != null) {
                        notificationUnit.setPendingIntent(pendingIntent);
                    }
                    NSLog.d("ForwardManager", "sending pending noti, seq = " + notificationUnit.getSequenceNumber());
                    // Settings are fetched for this specific device and package. A null result
                    // deletes the row for good instead of leaving it pending.
                    NotificationInfo deviceNotificationLevel = this.mHMInterface.getDeviceNotificationLevel(deviceId, notificationUnit.getNotificationUserId(), notificationUnit.getPackage(), notificationUnit.getGearManagerSourceType());
                    if (deviceNotificationLevel != null) {
                        // Runs the phone-in-use and worn checks from processForwardNotification,
                        // but not the mute and socket checks. Rows that fail them stay in the
                        // database with their status unchanged.
                        if (!deviceNotificationLevel.getShowWhileUsingPhone() && CommonUtil.isDeviceActive(this.mNotiData.getContext(), this.mNotiData.isCoverOpen())) {
                            NSLog.d("ForwardManager", "no SAP or Noti limited");
                        } else {
                            boolean showWhileWearing = true;
                            HMinterface hMinterface = this.mHMInterface;
                            if (hMinterface != null) {
                                showWhileWearing = hMinterface.getShowOnlyWhileWearing();
                            } else {
                                NSLog.d("ForwardManager", "mHMInterface null : failed to retrieve showWhileWearingGear");
                            }
                            NSLog.d("ForwardManager", "[show] isGearOnHand : " + deviceNotificationLevel.getIsGearOnHand());
                            if (!deviceNotificationLevel.getIsGearOnHand() && showWhileWearing) {
                                NSLog.d("ForwardManager", "Show While Wearing Gear && Gear not on hand, noti pending");
                            } else {
                                forwardNotification(deviceNotificationLevel, notificationUnit, notificationUnit.getSequenceNumber());
                            }
                        }
                    } else {
                        NSLog.d("ForwardManager", "No noti_info returned by HM for devID = " + deviceId + " and package " + notificationUnit.getPackage() + " Remove this notification from DB.");
                        this.mNotiData.getDBProvider().deleteNotificationbySequenceNumber(notificationUnit.getSequenceNumber());
                    }
                } else {
                    NSLog.d("ForwardManager", "syncPendingNotifications : time is more");
                }
            }
            notificationsByStatus.clear();
        } catch (InterruptedException e) {
            NSLog.d("ForwardManager", e.getMessage());
        } catch (Exception e2) {
            NSLog.d("ForwardManager", e2.getMessage());
        } finally {
            __dbLock.release();
            NSLog.v("ForwardManager", "Lock released");
        }
    }

    /**
     * -1 turns off the time filter, so every status 0 row is considered.
     */
    private void syncPendingNotifications(String deviceId) {
        syncPendingNotifications(deviceId, -1L);
    }

    /**
     * For each app id the app is blocked through HMinterface and then all its stored rows are
     * deleted, whether or not blocking succeeded. It does not take __dbLock. A null database
     * provider skips everything silently, and a null list is only logged.
     */
    public void handleBlockApps(ArrayList<Integer> appIds) {
        if (this.mNotiData.getDBProvider() != null) {
            if (appIds != null) {
                Iterator<Integer> it = appIds.iterator();
                while (it.hasNext()) {
                    int appId = it.next().intValue();
                    blockApp(appId);
                    this.mNotiData.getDBProvider().deleteNotificationbyAppId(appId);
                }
            } else {
                NSLog.e("ForwardManager", "handleBlockApps() block_app_list is null!");
            }
        }
    }

    /**
     * Returns HMinterface's result unchanged. On success it also removes the app's notifications
     * from the phone's panel. Each stored row for the app's package and user is matched against
     * active status bar notifications by package, user, id and tag, and a status bar notification
     * without a tag matches any stored tag. Nothing is cleared when the listener, the app record
     * or the active list is missing.
     */
    private boolean blockApp(int appId) {
        boolean blockApp = this.mHMInterface.blockApp(appId);
        if (blockApp) {
            if (this.mNotiData.getNotificationListener() == null) {
                NSLog.v("ForwardManager", "blockApp - getNotificationListener is null. return;");
                return blockApp;
            }
            StatusBarNotification[] activeNotifications = this.mNotiData.getNotificationListener().getActiveNotifications();
            NotificationApp notificationAppByAppId = this.mHMInterface.getNotificationAppByAppId(appId);
            if (notificationAppByAppId != null) {
                List<NotificationUnit> notificationsByPackageName = this.mNotiData.getDBProvider().getNotificationsByPackageName(notificationAppByAppId.getPackageName(), notificationAppByAppId.getUserId());
                if (this.mNotiData.getNotificationListener() == null || activeNotifications == null) {
                    return blockApp;
                }
                for (NotificationUnit notificationUnit : notificationsByPackageName) {
                    for (StatusBarNotification statusBarNotification : activeNotifications) {
                        if (statusBarNotification.getPackageName().equals(notificationUnit.getPackage()) && statusBarNotification.getUserId() == notificationUnit.getNotificationUserId() && statusBarNotification.getId() == notificationUnit.getNotificationID() && (statusBarNotification.getTag() == null || statusBarNotification.getTag().equals(notificationUnit.getTag()))) {
                            this.mNotiData.getNotificationListener().clearNotificationFromPanel(statusBarNotification);
                        }
                    }
                }
            }
            return blockApp;
        }
        return blockApp;
    }

    /**
     * Marks every stored row of the user with status 2. forwardPendingSync(true) then takes the
     * permit, deletes those rows and queues a dismiss job for each one. Example: rows 7 and 9 of
     * user 10 become status 2 and produce two dismiss components.
     */
    public void forwardRemovedbyUserId(int userId) {
        NSLog.i("ForwardManager", "forwardRemovedbyUserId(UserId " + userId + ")");
        List<NotificationUnit> notificationByUserId = this.mNotiData.getDBProvider().getNotificationByUserId(userId);
        if (notificationByUserId != null) {
            for (NotificationUnit notificationUnit : notificationByUserId) {
                this.mNotiData.getDBProvider().updateNotificationStatus(notificationUnit.getSequenceNumber(), 2);
            }
        }
        forwardPendingSync(true);
    }

    /**
     * shouldLock says whether to take __dbLock here. Pass false when the caller already holds it. With no
     * socket it returns before locking, and all rows keep their status.
     */
    public void forwardPendingSync(boolean shouldLock) {
        // The same placeholder unit, with package "NA", goes with every job queued by this call.
        NotificationUnit notificationUnit = new NotificationUnit();
        notificationUnit.setPackageName("NA");
        if (!this.mNotiData.isSocketAvailable()) {
            NSLog.d("ForwardManager", "There is no socket available. So it will remain pending again.");
            return;
        }
        try {
            NSLog.d("ForwardManager", "forwardPendingSync() - Start   bShouldLock : " + shouldLock);
            if (shouldLock) {
                __dbLock.acquire();
            }
            NSLog.v("ForwardManager", "Lock acquired");
            String connectedDevId = getConnectedDevId();
            ArrayList sequenceNumbers = new ArrayList();
            // Statuses 1, 2 and 5 are handled in this order. sendSyncs empties sequenceNumbers after
            // each status, so every batch carries only that status's sequences.
            int[] syncStatuses = {1, 2, 5};
            // Example: status 1 rows {7: w7} and status 2 rows {9: w9} give a sync job for 7 and
            // then a dismiss job for 9. Both rows are deleted as their jobs are queued. Without a
            // database provider or a connected device nothing is sent and all rows keep their
            // status.
            if (this.mNotiData.getDBProvider() != null && connectedDevId != null && connectedDevId.length() > 0) {
                for (int i = 0; i < 3; i++) {
                    HashMap<Integer, String> sequencesByStatusForSync = this.mNotiData.getDBProvider().getSequencesByStatusForSync(syncStatuses[i]);
                    if (sequencesByStatusForSync != null) {
                        for (Integer num : sequencesByStatusForSync.keySet()) {
                            sequenceNumbers.add(num);
                        }
                        sendSyncs(notificationUnit, sequencesByStatusForSync, connectedDevId, sequenceNumbers, syncStatuses[i]);
                    }
                }
            }
        } catch (InterruptedException e) {
            NSLog.d("ForwardManager", e.getMessage());
        } catch (Exception e2) {
            NSLog.d("ForwardManager", e2.getMessage());
        } finally {
            if (shouldLock) {
                __dbLock.release();
            }
            NSLog.v("ForwardManager", "Lock released");
        }
    }

    /**
     * Each row is deleted before its job is queued. If building a later job fails, the earlier
     * rows are already gone. Status 2 builds a dismiss component and any other status builds a
     * sync component, each from the sequence and its window id. Every job uses type 1 and the
     * given device. The list is emptied at the end so the caller can reuse it.
     */
    private void sendSyncs(NotificationUnit notificationUnit, HashMap<Integer, String> windowIdsBySequence, String deviceId, List<Integer> sequenceNumbers, int status) {
        if (sequenceNumbers != null) {
            NSLog.d("ForwardManager", "Pending " + Constants.NotificationSyncStatus.toString(status) + " Sync # : " + sequenceNumbers.size());
            for (int i = 0; i < sequenceNumbers.size(); i++) {
                if (this.__notificationConstructor != null) {
                    NSLog.d("ForwardManager", "Forward pending sync. seq = " + String.valueOf(sequenceNumbers.get(i)));
                    this.mNotiData.getDBProvider().deleteNotificationbySequenceNumber(sequenceNumbers.get(i).intValue());
                    NotiConstructor notiConstructor = this.__notificationConstructor;
                    ForwardScheduler.getInstance().pushScheduler(1, deviceId, notificationUnit, status == 2 ? notiConstructor.makeDismissNotificationComponent(sequenceNumbers.get(i).intValue(), windowIdsBySequence.get(sequenceNumbers.get(i))) : notiConstructor.makeSyncNotificationComponent(sequenceNumbers.get(i).intValue(), windowIdsBySequence.get(sequenceNumbers.get(i))), -1, -1, null);
                } else {
                    NSLog.e("ForwardManager", "__notificationConstructor == null");
                }
            }
            sequenceNumbers.clear();
        }
    }

    /**
     * Looks up stored rows by notification id and package and takes the first match. When its
     * source is below 5 it is confirmed with shouldLock false, because __dbLock is held here.
     * Source 5 rows and unknown notifications are left alone.
     */
    public void forwardAlertConfirmd(NotificationUnit notificationUnit) {
        try {
            try {
                __dbLock.acquire();
                NSLog.v("ForwardManager", "Lock acquired");
                String packageName = notificationUnit.getPackage();
                int notificationID = notificationUnit.getNotificationID();
                if (packageName != null && packageName.length() > 0) {
                    List<Integer> dBIDByNotificationIDAndPackage = this.mNotiData.getDBProvider().getDBIDByNotificationIDAndPackage(notificationID, packageName);
                    if (dBIDByNotificationIDAndPackage != null && dBIDByNotificationIDAndPackage.size() > 0) {
                        NotificationUnit notificationByDBID = this.mNotiData.getDBProvider().getNotificationByDBID(dBIDByNotificationIDAndPackage.get(0).intValue());
                        if (notificationByDBID != null && notificationByDBID.getSource() < 5) {
                            forwardConfirmed(notificationByDBID, false);
                        }
                    } else {
                        NSLog.d("ForwardManager", "no noti present for nID = " + notificationID + " and package " + packageName);
                    }
                } else {
                    NSLog.d("ForwardManager", "failed to get params for receiveConfirm");
                }
            } catch (Exception e) {
                NSLog.e("ForwardManager", "Exception forwardAlertConfirm " + e.getMessage());
            }
        } finally {
            __dbLock.release();
            NSLog.v("ForwardManager", "Lock released");
        }
    }

    /**
     * Finds the stored row by the unit's window id and confirms that row with the permit already
     * held. Its sequence number and JSON therefore come from the database, not from the caller's
     * unit.
     */
    public void forwardConfirmed(NotificationUnit notificationUnit) {
        NSLog.d("ForwardManager", "In forwardConfirmed(syncNoti) for Noti ID: " + notificationUnit.getNotificationID() + " and Package Name: " + notificationUnit.getPackage());
        try {
            try {
                __dbLock.acquire();
                NSLog.v("ForwardManager", "Lock acquired in forwardConfirmed");
                if (this.mNotiData.getDBProvider() != null) {
                    NotificationUnit notificationbyWindowId = this.mNotiData.getDBProvider().getNotificationbyWindowId(notificationUnit.getWindowID());
                    if (notificationbyWindowId != null) {
                        forwardConfirmed(notificationbyWindowId, false);
                    }
                }
            } catch (InterruptedException e) {
                NSLog.d("ForwardManager", "InterruptedException forwardConfirmed(syncNoti) " + e.getMessage());
            } catch (Exception e2) {
                NSLog.d("ForwardManager", "Exception forwardConfirmed(syncNoti) " + e2.getMessage());
            }
        } finally {
            __dbLock.release();
            NSLog.v("ForwardManager", "Lock released in forwardConfirmed");
        }
    }

    /**
     * shouldLock is the lock flag, so pass false when the caller holds __dbLock. The statuses are set to 1
     * before forwardPendingSync runs, so that call picks up this row and its group members,
     * removes them and sends their sync.
     */
    void forwardConfirmed(NotificationUnit notificationUnit, boolean shouldLock) {
        NSLog.i("ForwardManager", "forwardConfirmed(seqNum : " + notificationUnit.getSequenceNumber() + ", lock =" + shouldLock + ")");
        try {
            if (shouldLock) {
                __dbLock.acquire();
                NSLog.v("ForwardManager", "Lock acquired");
            }
            // Group members are marked first, then the row's in-memory intent, actions and
            // wearable mapping are dropped, then the row itself is marked. forwardPendingSync
            // comes last so that it sees all the status 1 rows.
            for (Integer num : getGroupNotificationSeqNums(notificationUnit)) {
                this.mNotiData.getDBProvider().updateNotificationStatus(num.intValue(), 1);
            }
            clearPendingIntents(notificationUnit);
            this.mNotiData.getDBProvider().updateNotificationStatus(notificationUnit.getSequenceNumber(), 1);
            forwardPendingSync(shouldLock);
        } catch (InterruptedException e) {
            Log.d("ForwardManager", "forwardConfirmed: " + e.getMessage());
        } catch (Exception e2) {
            Log.w("ForwardManager", "forwardConfirmed: ", e2);
        } finally {
            if (shouldLock) {
                __dbLock.release();
                NSLog.v("ForwardManager", "Lock released");
            }
        }
    }

    /**
     * Returns null when Destroy has dropped the map or when no intent is stored for the window.
     */
    private static PendingIntent getStoredPendingIntent(String windowId) {
        HashMap<String, PendingIntent> pendingIntents = pending_intent_list;
        return pendingIntents != null ? pendingIntents.get(windowId) : null;
    }

    /**
     * Forgets everything kept in memory for the unit's window: its intent, its registered actions
     * and its wearable action mapping.
     */
    private void clearPendingIntents(NotificationUnit notificationUnit) {
        HashMap<String, PendingIntent> pendingIntents = pending_intent_list;
        if (pendingIntents != null) {
            pendingIntents.remove(notificationUnit.getWindowID());
        }
        this.__actionHandler.deleteActionsByWindowId(notificationUnit.getWindowID());
        this.mNotiData.getWearableManager().remove(notificationUnit.getWindowID());
    }

    /**
     * Returns an empty list unless the unit is from source 5 and the platform SDK is at most 19.
     * In that case it reads the unit's NOTI_GROUP_KEY and collects the sequence numbers of stored
     * rows with the same package and user and an equal key, with no duplicates. Rows whose JSON
     * lacks the key or fails to parse are skipped. A unit without a key yields the empty default
     * and so an empty list.
     */
    private List<Integer> getGroupNotificationSeqNums(NotificationUnit notificationUnit) {
        ArrayList seqNums = new ArrayList();
        if (notificationUnit.getSource() == 5 && Build.VERSION.SDK_INT <= 19) {
            String syncedGroupKey = null;
            try {
                syncedGroupKey = NotificationUnit.getStringFromJsonObject(new JSONObject(notificationUnit.getJsonString()), "NOTI_GROUP_KEY", "");
            } catch (JSONException e) {
                NSLog.d("ForwardManager", "error getting string" + e.toString());
            }
            if (syncedGroupKey != null && !syncedGroupKey.isEmpty()) {
                NSLog.i("ForwardManager", "notification already removed from DB or sent by sidechannel. Search by groupkey.");
                List<NotificationUnit> notificationsByPackageName = this.mNotiData.getDBProvider().getNotificationsByPackageName(notificationUnit.getPackage(), notificationUnit.getNotificationUserId());
                if (notificationsByPackageName != null) {
                    for (NotificationUnit notificationUnit2 : notificationsByPackageName) {
                        String groupKey = null;
                        try {
                            groupKey = new JSONObject(notificationUnit2.getJsonString()).getString("NOTI_GROUP_KEY");
                        } catch (JSONException e2) {
                            NSLog.d("ForwardManager", "error getting string" + e2.toString());
                        }
                        NSLog.i("ForwardManager", "SeqID : " + notificationUnit2.getSequenceNumber() + " GroupKey : " + groupKey + " groupKeySynced : " + syncedGroupKey);
                        if (groupKey != null && !groupKey.isEmpty() && groupKey.equals(syncedGroupKey) && !seqNums.contains(Integer.valueOf(notificationUnit2.getSequenceNumber()))) {
                            seqNums.add(Integer.valueOf(notificationUnit2.getSequenceNumber()));
                        }
                    }
                }
            }
        }
        return seqNums;
    }

    /**
     * Shows the unit's two text lines as a local notification on the phone. It always posts with
     * id 0, so each call replaces the previous one instead of adding another. On API 26 and later
     * the channel id is set, and the thumbnail bytes become the large icon when present.
     */
    public void receiveNotification(NotificationUnit notificationUnit) {
        NotificationManager notificationManager = (NotificationManager) this.mNotiData.getContext().getSystemService("notification");
        Notification.Builder builder = new Notification.Builder(this.mNotiData.getContext());
        builder.setSmallIcon(android.R.drawable.ic_dialog_info);
        builder.setContentTitle(notificationUnit.getLine1());
        builder.setContentText(notificationUnit.getLine2());
        builder.setWhen(notificationUnit.getTime());
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");
        }
        if (notificationUnit.getThumbnail() != null) {
            builder.setLargeIcon(ConvertUtil.byteArrayToBitmap(notificationUnit.getThumbnail()));
        }
        notificationManager.notify(0, builder.build());
    }

    /**
     * sequenceNumber is the DB sequence number. Direct-boot message apps are looked up under "messages" with
     * type 4, as in processForwardNotification. The row is resent under its own id, and a status
     * of 3 or higher is left unchanged.
     */
    public void receiveAdditionalInfoRequest(int sequenceNumber) {
        try {
            try {
                __dbLock.acquire();
                NSLog.v("ForwardManager", "Lock acquired");
                if (this.mNotiData.getDBProvider() != null) {
                    NotificationUnit notificationByDBID = this.mNotiData.getDBProvider().getNotificationByDBID(sequenceNumber);
                    if (notificationByDBID != null) {
                        NotificationUnit.updateSNotiFromJson(notificationByDBID);
                        if (this.mHMInterface != null) {
                            String connectedDevId = getConnectedDevId();
                            NSLog.e("ForwardManager", "receiveAdditionalInfoRequest(" + sequenceNumber + ", " + connectedDevId + ")");
                            NSLog.d("ForwardManager", "receiveAdditionalInfoRequest color : " + notificationByDBID.getColor() + "(" + Integer.toHexString(notificationByDBID.getColor()) + ")");
                            NotificationInfo deviceNotificationLevel;
                            if (NotiUtil.isMessageSupport4DirectBoot(notificationByDBID.getPackage(), this.mNotiData.getContext())) {
                                deviceNotificationLevel = this.mHMInterface.getDeviceNotificationLevel(connectedDevId, notificationByDBID.getNotificationUserId(), "messages", 4);
                                NSLog.d("ForwardManager", "receiveAdditionalInfoRequest [FBE] Package name of message change");
                            } else {
                                deviceNotificationLevel = this.mHMInterface.getDeviceNotificationLevel(connectedDevId, notificationByDBID.getNotificationUserId(), notificationByDBID.getPackage(), notificationByDBID.getGearManagerSourceType());
                            }
                            if (deviceNotificationLevel != null) {
                                // When both the device id and the app id are non-empty,
                                // clearAppData only deletes the stored app data for that pair. It
                                // does not resend all app data.
                                clearAppData(connectedDevId, Integer.toString(deviceNotificationLevel.getAppId()));
                                // The row is resent marked as requested. A row at status 4, set by
                                // an earlier popup forward, is resent as a popup again.
                                notificationByDBID.setReceivedRequest(true);
                                if (notificationByDBID.getStatus() == 4) {
                                    NSLog.d("ForwardManager", "Type = 1 status found");
                                    notificationByDBID.setIsPopUp(true);
                                }
                                PendingIntent pendingIntent = getStoredPendingIntent(notificationByDBID.getWindowID());
                                if (pendingIntent != null) {
                                    notificationByDBID.setPendingIntent(pendingIntent);
                                }
                                if (Build.VERSION.SDK_INT >= 21) {
                                    NSLog.d("ForwardManager", "receiveAdditionalInfoRequest : category - " + notificationByDBID.getCategory());
                                }
                                forwardNotification(deviceNotificationLevel, notificationByDBID, sequenceNumber);
                            } else {
                                NSLog.e("ForwardManager", "notiInfo == null");
                            }
                        } else {
                            NSLog.e("ForwardManager", "mHMInterface == null");
                        }
                    } else {
                        NSLog.e("ForwardManager", "responseNotification == null");
                    }
                } else {
                    NSLog.e("ForwardManager", "mNotiData.getDBProvider() == null");
                }
            } catch (InterruptedException e) {
                NSLog.d("ForwardManager", e.getMessage());
            } catch (Exception e2) {
                NSLog.d("ForwardManager", e2.getMessage());
            }
        } finally {
            __dbLock.release();
            NSLog.d("ForwardManager", "Lock released");
        }
    }

    /**
     * sequenceNumber is the DB sequence number and shouldLock the lock flag, and categoryId is only logged. The row is deleted
     * only when sent info exists for it. The associated panel notification is cleared whether or
     * not it was deleted.
     */
    public void receiveConfirmed(int sequenceNumber, boolean shouldLock, int categoryId) {
        NSLog.d("ForwardManager", "receiveConfirmed(" + sequenceNumber + ", " + categoryId + ")");
        try {
            try {
                if (shouldLock) {
                    __dbLock.acquire();
                    NSLog.v("ForwardManager", "Lock acquired");
                }
                if (this.mNotiData.getDBProvider() != null) {
                    NotificationUnit notificationByDBID = this.mNotiData.getDBProvider().getNotificationByDBID(sequenceNumber);
                    if (notificationByDBID != null) {
                        NotificationUnit.updateSNotiFromJson(notificationByDBID);
                        // Rows with sent info are deleted. Source 5 rows are also cleared from the
                        // panel, and rows from sources below 5 send an update broadcast (type 2).
                        // A row never sent stays in the database, but its associated panel
                        // notification is still cleared below.
                        if (this.mNotiData.getDBProvider().getSentInfoExists(notificationByDBID)) {
                            NSLog.d("ForwardManager", "receiveConfirmed(SyncInfoDeleted) : source = " + notificationByDBID.getSource());
                            this.mNotiData.getDBProvider().deleteNotificationbySequenceNumber(sequenceNumber);
                            if (this.mNotiData.getNotificationListener() != null && notificationByDBID.getSource() == 5) {
                                NSLog.d("ForwardManager", "noti.getSource() == NotificationSource.NOTIFICATION_SOURCE_43_PANEL ");
                                this.mNotiData.getNotificationListener().clearNotificationFromPanel(notificationByDBID.getNotificationID(), notificationByDBID);
                            }
                            if (this.mNotiData.getContext() != null) {
                                if (notificationByDBID.getSource() < 5) {
                                    sendBroadcastInfo(notificationByDBID, 2);
                                }
                            }
                        }
                        if (new JSONObject(notificationByDBID.getJsonString()).has("ASSOCIATED_NOTI_ID") && this.mNotiData.getNotificationListener() != null) {
                            this.mNotiData.getNotificationListener().clearNotificationFromPanel(notificationByDBID.getAssociatedNotiID(), notificationByDBID.getPackage(), notificationByDBID.getAssociatedNotiTag());
                        }
                    } else {
                        NSLog.d("ForwardManager", "receiveConfirmed, already synced");
                    }
                } else {
                    NSLog.e("ForwardManager", "mNotiData.getDBProvider() == null");
                }
                // The permit is released once, and only when this call took it. The normal path
                // and each catch return early for shouldLock false. The outer Throwable handler
                // covers errors the inner catches do not handle, then rethrows them.
                if (!shouldLock) {
                    return;
                }
                __dbLock.release();
                NSLog.d("ForwardManager", "Lock released");
            } catch (InterruptedException e) {
                NSLog.d("ForwardManager", "interrupted receiveConfirmed " + e.getMessage());
                if (!shouldLock) {
                    return;
                }
                __dbLock.release();
                NSLog.d("ForwardManager", "Lock released");
            } catch (Exception e2) {
                NSLog.d("ForwardManager", "exception receiveConfirmed " + e2.getMessage());
                if (!shouldLock) {
                    return;
                }
                __dbLock.release();
                NSLog.d("ForwardManager", "Lock released");
            }
        } catch (Throwable th) {
            if (shouldLock) {
                __dbLock.release();
                NSLog.d("ForwardManager", "Lock released");
            }
            throw th;
        }
    }

    /**
     * Rows chosen by the two getNotificationsLargerThan queries are reset to status 0, and their
     * sequence numbers are appended to unreadSequenceNumbers for the caller. The second query runs only when
     * lastPanelSequenceNumber is at least 229377.
     */
    public void handleLastForward(ArrayList<Integer> unreadSequenceNumbers, int lastSequenceNumber, int lastPanelSequenceNumber) {
        NSLog.d("ForwardManager", "handleLastForward list size = " + unreadSequenceNumbers.size() + " and last_seq_num : " + lastSequenceNumber);
        boolean locked = false;
        try {
            __dbLock.acquire();
            locked = true;
            NSLog.v("ForwardManager", "Lock acquired");
            if (this.mNotiData.getDBProvider() != null) {
                // Passes -1 as the first argument of the first query and 5 for the second.
                // Example: rows 12 and 13 returned for lastSequenceNumber 11 are set to status 0
                // and appended. Status 0 makes them eligible for syncPendingNotifications again.
                List<NotificationUnit> notificationsLargerThan = this.mNotiData.getDBProvider().getNotificationsLargerThan(-1, lastSequenceNumber);
                int size = notificationsLargerThan.size();
                for (int i = 0; i < size; i++) {
                    int sequenceNumber = notificationsLargerThan.get(i).getSequenceNumber();
                    this.mNotiData.getDBProvider().updateNotificationStatus(sequenceNumber, 0);
                    unreadSequenceNumbers.add(Integer.valueOf(sequenceNumber));
                }
                if (lastPanelSequenceNumber >= 229377) {
                    List<NotificationUnit> notificationsLargerThan2 = this.mNotiData.getDBProvider().getNotificationsLargerThan(5, lastPanelSequenceNumber);
                    int size2 = notificationsLargerThan2.size();
                    for (int i = 0; i < size2; i++) {
                        int sequenceNumber2 = notificationsLargerThan2.get(i).getSequenceNumber();
                        this.mNotiData.getDBProvider().updateNotificationStatus(sequenceNumber2, 0);
                        unreadSequenceNumbers.add(Integer.valueOf(sequenceNumber2));
                    }
                }
            }
            // Released here with locked cleared, so the finally does nothing on the normal path
            // and releases only after an exception.
            __dbLock.release();
            locked = false;
        } catch (Exception e) {
            NSLog.d("ForwardManager", e.getMessage());
        } finally {
            if (locked) {
                __dbLock.release();
                NSLog.v("ForwardManager", "lock released");
            }
        }
    }

    /**
     * lastSequenceNumber is the last sequence number the device reported. A source 5 row whose package's highest DB
     * id lies in 1..i is confirmed and cleared from the panel. Otherwise only its row is deleted.
     * Callers hold __dbLock, hence lock=false.
     */
    private void processNotificationDelete(NotificationUnit notificationUnit, int lastSequenceNumber) {
        int sequenceNumber = notificationUnit.getSequenceNumber();
        NSLog.d("ForwardManager", "processNotificationDelete(" + sequenceNumber + ") : source = " + notificationUnit.getSource());
        if (this.mNotiData.getNotificationListener() != null && notificationUnit.getSource() == 5) {
            int maxDbIdByPackageName = this.mNotiData.getDBProvider().getMaxDbIdByPackageName(notificationUnit.getPackage());
            NSLog.d("ForwardManager", "maxSeq = " + maxDbIdByPackageName + ", lastSequenceNumber = " + lastSequenceNumber);
            // Example: the highest DB id for the package is 40 and lastSequenceNumber is 45, so
            // the row is confirmed and cleared from the panel. A highest id of 50, or of 0, only
            // deletes the row.
            if (maxDbIdByPackageName > 0 && maxDbIdByPackageName <= lastSequenceNumber) {
                forwardConfirmed(notificationUnit, false);
                NSLog.v("ForwardManager", "noti.getSource() == NotificationSource.NOTIFICATION_SOURCE_43_PANEL ");
                this.mNotiData.getNotificationListener().clearNotificationFromPanel(notificationUnit.getNotificationID(), notificationUnit);
            } else {
                this.mNotiData.getDBProvider().deleteNotificationbySequenceNumber(sequenceNumber);
            }
        }
        // Rows from sources below 5 are always confirmed, with the permit held by the caller, and
        // then announced with an update broadcast. This runs independently of the source 5 branch
        // above.
        if (this.mNotiData.getContext() != null && notificationUnit.getSource() < 5) {
            forwardConfirmed(notificationUnit, false);
            sendBroadcastInfo(notificationUnit, 2);
        }
    }

    /**
     * unreadSequenceNumbers holds the sequences the device still has, clearSequenceNumbers the sequences to clear,
     * clearPackages the packages to clear, and lastSequenceNumber the last sequence number the device reported. When clearAll
     * is true, every sent notification is deleted.
     */
    public void receivePendingSyncList(ArrayList<Integer> unreadSequenceNumbers, ArrayList<Integer> clearSequenceNumbers, ArrayList<String> clearPackages, boolean clearAll, int lastSequenceNumber) {
        NSLog.d("ForwardManager", "receivePendingSyncList( list size = " + unreadSequenceNumbers.size() + ")");
        try {
            // Stays empty without HMinterface. It is used only for forced sync jobs and logging.
            String connectedDevId = "";
            if (this.mHMInterface != null) {
                connectedDevId = getConnectedDevId();
            }
            __dbLock.acquire();
            NSLog.v("ForwardManager", "Lock acquired");
            if (this.mNotiData.getDBProvider() == null) {
                // Returning here still runs the finally, which releases the permit.
                return;
            }
            NSLog.v("ForwardManager", "clear all start");
            // Without clearAll the steps run in this order: clear by package, clear by sequence,
            // forced sync for unread sequences that have no row, then clear associated panel
            // notifications.
            if (!clearAll) {
                NSLog.v("ForwardManager", "Clear category start");
                // Example: clearPackages {p} passes every sent row of p through
                // processNotificationDelete, whatever clearSequenceNumbers holds.
                if (clearPackages != null && clearPackages.size() > 0) {
                    for (NotificationUnit notificationUnit : this.mNotiData.getDBProvider().getSentNotifications()) {
                        NSLog.d("ForwardManager", "sentNoti.getPackage() = " + notificationUnit.getPackage());
                        if (clearPackages.contains(notificationUnit.getPackage())) {
                            NotificationUnit.updateSNotiFromJson(notificationUnit);
                            processNotificationDelete(notificationUnit, lastSequenceNumber);
                        }
                    }
                }
                if (clearSequenceNumbers != null && clearSequenceNumbers.size() > 0) {
                    NSLog.d("ForwardManager", "clear noti list start, size : " + clearSequenceNumbers.size());
                    for (Integer num : clearSequenceNumbers) {
                        int intValue = num.intValue();
                        NSLog.d("ForwardManager", "seq no : " + intValue);
                        NotificationUnit notificationByDBID = this.mNotiData.getDBProvider().getNotificationByDBID(intValue);
                        if (notificationByDBID != null) {
                            // Sequences that were never sent are skipped, so
                            // processNotificationDelete only handles rows the device could have
                            // received.
                            if (this.mNotiData.getDBProvider().getSentInfoExists(notificationByDBID)) {
                                NotificationUnit.updateSNotiFromJson(notificationByDBID);
                                processNotificationDelete(notificationByDBID, lastSequenceNumber);
                            } else {
                                NSLog.d("ForwardManager", "seq = " + intValue + " was never sent to deviceID = " + connectedDevId);
                            }
                        }
                    }
                } else {
                    NSLog.d("ForwardManager", "clear noti list empty, size : 0 or null");
                }
                ForwardScheduler forwardScheduler = ForwardScheduler.getInstance();
                // No forced syncs are sent in companion mode. Otherwise each unread sequence with
                // no stored row gets a sync job (type 1), and sequences that still have rows are
                // left alone.
                if (!forwardScheduler.isCompanionMode()) {
                    for (Integer num2 : unreadSequenceNumbers) {
                        int intValue2 = num2.intValue();
                        if (this.mNotiData.getDBProvider().getNotificationByDBID(intValue2) != null) {
                            NSLog.d("ForwardManager", "sNoti != null");
                        } else {
                            NSLog.d("ForwardManager", "Sending Forced Sync (probably due to SAP timing issue), seq_id = " + intValue2);
                            forwardScheduler.pushScheduler(1, connectedDevId, null, this.__notificationConstructor.makeSyncNotificationComponent(intValue2), -1, -1, null);
                        }
                    }
                }
                List<NotificationUnit> sentNotifications = this.mNotiData.getDBProvider().getSentNotifications();
                NSLog.d("ForwardManager", "#sentNotifications = " + sentNotifications.size());
                for (NotificationUnit notificationUnit2 : sentNotifications) {
                    // Source 5 rows and sequences the device still lists are skipped. For the
                    // others, an associated panel notification named in the JSON is cleared, but
                    // the rows themselves are not deleted here.
                    if (notificationUnit2.getSource() != 5 && !unreadSequenceNumbers.contains(Integer.valueOf(notificationUnit2.getSequenceNumber()))) {
                        NotificationUnit.updateSNotiFromJson(notificationUnit2);
                        JSONObject jSONObject = null;
                        try {
                            jSONObject = new JSONObject(notificationUnit2.getJsonString());
                        } catch (JSONException e3) {
                            NSLog.d("ForwardManager", "error creating object" + e3.toString());
                        }
                        if (jSONObject != null && jSONObject.has("ASSOCIATED_NOTI_ID")) {
                            NSLog.d("ForwardManager", "noti.getAssociatedNotiID() = " + notificationUnit2.getAssociatedNotiID());
                            if (this.mNotiData.getNotificationListener() != null) {
                                this.mNotiData.getNotificationListener().clearNotificationFromPanel(notificationUnit2.getAssociatedNotiID(), notificationUnit2.getPackage(), notificationUnit2.getAssociatedNotiTag());
                            }
                        }
                    }
                }
            } else {
                // With clearAll every sent row goes through processNotificationDelete. The package
                // list, the sequence list and the unread list are ignored.
                for (NotificationUnit notificationUnit3 : this.mNotiData.getDBProvider().getSentNotifications()) {
                    NotificationUnit.updateSNotiFromJson(notificationUnit3);
                    processNotificationDelete(notificationUnit3, lastSequenceNumber);
                }
            }
        } catch (InterruptedException e) {
            NSLog.d("ForwardManager", "interrupted receivePendingSyncList " + e.getMessage());
        } catch (Exception e2) {
            NSLog.d("ForwardManager", "exception receivePendingSyncList " + e2.getMessage());
        } finally {
            __dbLock.release();
            NSLog.v("ForwardManager", "finally Lock released");
        }
    }

    /**
     * Confirms stored rows under one permit: all rows when packageName is null or empty, otherwise
     * only that package's rows. receiveConfirmed gets shouldLock false because this method holds
     * __dbLock, and categoryId is passed through unchanged.
     */
    public void syncAll(String packageName, int categoryId) {
        NSLog.d("ForwardManager", "syncAll(" + (packageName != null ? packageName : "NULL") + ")");
        try {
            try {
                __dbLock.acquire();
                NSLog.d("ForwardManager", "Lock acquired");
                List<NotificationUnit> allNotifications = this.mNotiData.getDBProvider().getAllNotifications();
                if (allNotifications != null) {
                    for (int i = 0; i < allNotifications.size(); i++) {
                        NotificationUnit notificationUnit = allNotifications.get(i);
                        if (packageName == null || packageName.length() <= 0 || packageName.equals(notificationUnit.getPackage())) {
                            receiveConfirmed(notificationUnit.getSequenceNumber(), false, categoryId);
                        }
                    }
                    allNotifications.clear();
                }
            } catch (InterruptedException e) {
                NSLog.d("ForwardManager", "interrupted syncAll " + e.getMessage());
            } catch (Exception e2) {
                NSLog.d("ForwardManager", "exception syncAll " + e2.getMessage());
            }
        } finally {
            __dbLock.release();
            NSLog.d("ForwardManager", "Lock released");
        }
    }

    /**
     * appId is an app id and sequenceNumber a DB sequence number; a negative sequenceNumber skips the intent lookup.
     * Cover-condition packages do nothing while the cover is closed.
     */
    public void showOnDevice(int appId, int sequenceNumber) {
        NSLog.d("ForwardManager", "showOnDevice(" + appId + ", " + sequenceNumber + ")");
        try {
            if (this.mHMInterface == null) {
                NSLog.d("ForwardManager", "Service API is null");
                return;
            }
            String packageNameFromAppID = this.mHMInterface.getPackageNameFromAppID(appId);
            if (packageNameFromAppID != null && packageNameFromAppID.length() > 0) {
                // When the package depends on the cover and the cover is closed, nothing is
                // launched or cleared.
                if (Arrays.asList(PackageList.COVER_CONDITION_PACKAGES).contains(packageNameFromAppID) && !this.mNotiData.isCoverOpen()) {
                    NSLog.i("ForwardManager", "Cover state : Closed");
                    return;
                }
                // For this one package, a launch broadcast (type 4) is attempted for a unit that
                // carries only the package name.
                if ("com.sec.spp.push".equals(packageNameFromAppID)) {
                    NotificationUnit notificationUnit = new NotificationUnit();
                    notificationUnit.setPackageName(packageNameFromAppID);
                    if (this.mNotiData.getContext() != null) {
                        sendBroadcastInfo(notificationUnit, 4);
                    }
                }
            }
            // launched decides the fallback: unless a stored intent was launched successfully, the
            // app is opened by package name. Example: sequenceNumber -1 never reads the database,
            // so the app for appId is launched directly.
            boolean launched = false;
            if (sequenceNumber >= 0) {
                NotificationUnit notificationByDBID = this.mNotiData.getDBProvider().getNotificationByDBID(sequenceNumber);
                PendingIntent pendingIntent = null;
                if (notificationByDBID != null) {
                    NSLog.i("ForwardManager", "showOnDevice -- getting pendingIntent and android sdk version: " + Build.VERSION.SDK_INT);
                    pendingIntent = getStoredPendingIntent(notificationByDBID.getWindowID());
                }
                if (pendingIntent != null) {
                    NSLog.d("ForwardManager", "Launching pending intent, creator package = " + pendingIntent.getCreatorPackage());
                    CommonUtil.wakeUpScreen(this.mNotiData.getContext());
                    launched = CommonUtil.launchPendingIntent(pendingIntent);
                }
                // Matching panel notifications are cleared whether or not the intent launched.
                // Matching uses package, user, id and tag, the same way as blockApp.
                if (notificationByDBID != null) {
                    NotificationListenerWrapper notificationListener = this.mNotiData.getNotificationListener();
                    StatusBarNotification[] activeNotifications = notificationListener != null ? notificationListener.getActiveNotifications() : null;
                    if (activeNotifications != null) {
                        for (StatusBarNotification statusBarNotification : activeNotifications) {
                            if (statusBarNotification.getPackageName().equals(notificationByDBID.getPackage()) && statusBarNotification.getUserId() == notificationByDBID.getNotificationUserId() && statusBarNotification.getId() == notificationByDBID.getNotificationID() && (statusBarNotification.getTag() == null || statusBarNotification.getTag().equals(notificationByDBID.getTag()))) {
                                notificationListener.clearNotificationFromPanel(statusBarNotification);
                            }
                        }
                    }
                }
            }
            if (!launched) {
                if (packageNameFromAppID != null && packageNameFromAppID.length() > 0) {
                    NSLog.d("ForwardManager", "LaunchAppFromPackageName, package = " + packageNameFromAppID);
                    CommonUtil.LaunchAppFromPackageName(this.mNotiData.getContext(), packageNameFromAppID);
                } else {
                    NSLog.d("ForwardManager", "PackageName is NULL");
                }
            }
        } catch (Exception e) {
            NSLog.d("ForwardManager", "exception " + e.getMessage());
        }
    }

    /**
     * NO_LAUNCH only wakes the screen, and any other value is launched as a package name. Either
     * way a launch broadcast (type 4) follows when a context exists. A null launch application
     * throws on equals and is only logged.
     */
    public void showOnDevice(NotificationUnit notificationUnit) {
        NSLog.d("ForwardManager", "showOnDevice");
        if (notificationUnit != null) {
            String launchApplication = notificationUnit.getLaunchApplication();
            try {
                if (launchApplication.equals("NO_LAUNCH")) {
                    CommonUtil.wakeUpScreen(this.mNotiData.getContext());
                } else {
                    CommonUtil.LaunchAppFromPackageName(this.mNotiData.getContext(), launchApplication);
                    NSLog.d("ForwardManager", "LaunchAppFromPackageName, package = " + launchApplication);
                }
                if (this.mNotiData.getContext() != null) {
                    sendBroadcastInfo(notificationUnit, 4);
                }
            } catch (Exception e) {
                NSLog.d("ForwardManager", "exception " + e.getMessage());
            }
        }
    }

    /**
     * Runs a device action request and acknowledges it. It returns early for a null unit, a null
     * bundle, or an empty request_string. The result of running the action goes into an
     * acknowledgement job for the unit's sequence number. JSON errors from parsing the request
     * propagate to the caller as JSONException, and then no acknowledgement is sent.
     */
    public void executeActionReq(NotificationUnit notificationUnit, int categoryId, Bundle bundle) throws JSONException {
        boolean executePanelNotiActionReq;
        if (notificationUnit == null) {
            NSLog.d("ForwardManager", "!!! sNoti is NULL");
            return;
        }
        if (bundle == null) {
            NSLog.d("ForwardManager", "!!! request is NULL");
            return;
        }
        // While the phone is in use, NotificationData is told to sync without its usual check.
        if (CommonUtil.isDeviceActive(this.mNotiData.getContext(), this.mNotiData.isCoverOpen())) {
            this.mNotiData.setSyncWithoutCheck(true);
        }
        String requestString = bundle.getString("request_string");
        int actionType = bundle.getInt("request_action_type");
        if (requestString == null || requestString.isEmpty()) {
            NSLog.d("ForwardManager", "!!! requestString is null or empty");
            return;
        }
        NSLog.d("ForwardManager", "executeActionReq() requestString : " + requestString + "  actionType : " + actionType);
        // Only category 0 is handled. Any other category is logged and gets no acknowledgement.
        if (categoryId == 0) {
            int actionId = 0;
            // Action type 17 reads action_id, and possibly window_id, from requestString. Example:
            // action_id 2 for a stored row with remote inputs goes to the remote-input variant
            // with the full request. action_id -1, or no stored row, falls back to window_id from
            // the JSON. When both are missing the result is false.
            if (actionType == 17) {
                JSONObject jSONObject = (JSONObject) new JSONTokener(requestString).nextValue();
                NSLog.d("ForwardManager", "actionReq : " + jSONObject + " / " + notificationUnit.getSequenceNumber());
                NotificationUnit notificationByDBID = this.mNotiData.getDBProvider().getNotificationByDBID(notificationUnit.getSequenceNumber());
                int optInt = jSONObject.optInt("action_id", -1);
                RemoteInput[] remoteInputs = notificationByDBID != null ? this.__actionHandler.getRemoteInputs(optInt, notificationByDBID.getWindowID()) : null;
                if (remoteInputs != null) {
                    NSLog.d("ForwardManager", "remoteInputs size  " + remoteInputs.length);
                }
                if (optInt <= -1 || notificationByDBID == null) {
                    String windowId = jSONObject.optString("window_id", "");
                    if (optInt > -1 && !"".equals(windowId)) {
                        executePanelNotiActionReq = executePanelNotiActionReq(windowId, optInt, null);
                    } else {
                        NSLog.d("ForwardManager", "Action ID or windw id is not valid");
                        executePanelNotiActionReq = false;
                    }
                } else {
                    executePanelNotiActionReq = remoteInputs != null ? executePanelNotiActionReq(notificationByDBID.getWindowID(), optInt, remoteInputs, requestString) : executePanelNotiActionReq(notificationByDBID.getWindowID(), optInt, null);
                }
                actionId = optInt;
            } else {
                // Other action types go to the wearable manager. action_id is required here, and a
                // missing key throws JSONException.
                JSONObject jSONObject2 = new JSONObject(requestString);
                NSLog.d("ForwardManager", "Extender execute : " + jSONObject2.toString());
                executePanelNotiActionReq = this.mNotiData.getWearableManager().execute(jSONObject2.toString());
                actionId = new JSONObject(jSONObject2.toString()).getInt("action_id");
            }
            // The acknowledgement job (type 16) reports the result, the sequence number and the
            // action id, which is -1 when action type 17 carried none.
            ForwardScheduler.getInstance().pushScheduler(16, "", null, this.__notificationConstructor.makeAckComponent(executePanelNotiActionReq, notificationUnit.getSequenceNumber(), actionId), 0, -1, null);
        } else {
            NSLog.w("ForwardManager", "executeActionReq() - unknown categoryID : " + categoryId);
        }
    }

    /**
     * Sends the action's pending intent with remote input results. requestString must hold a
     * results array of key and value objects; each pair goes into a Bundle, which
     * RemoteInput.addResultsToIntent attaches to a new Intent for the send. A value of the text
     * "null" switches the target to the launch intent of the package taken from the window id, and
     * wakes the screen. Expected keys missing from the results are only logged. Any exception
     * gives false.
     */
    boolean executePanelNotiActionReq(String windowId, int actionId, RemoteInput[] remoteInputs, String requestString) {
        NSLog.d("ForwardManager", "jordan executePanelNotiActionReq");
        try {
            Intent intent = new Intent();
            if (windowId == null) {
                return false;
            }
            PendingIntent intentByActionIdAndWindowId = this.__actionHandler.getIntentByActionIdAndWindowId(actionId, windowId);
            Bundle bundle = new Bundle();
            JSONArray jSONArray = new JSONObject(requestString).getJSONArray("results");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                String resultKey = jSONObject2.getString(KEY);
                String resultValue = jSONObject2.getString(VALUE);
                NSLog.i("ForwardManager", String.format("key : %s, value : %s", resultKey, resultValue));
                bundle.putCharSequence(jSONObject2.getString(KEY), jSONObject2.getString(VALUE));
                if (resultValue.equals("null") || resultValue == null) {
                    // no reply text: fall back to opening the app
                    NSLog.i("ForwardManager", "executePanelNotiActionReq - REPLY value is null");
                    intentByActionIdAndWindowId = CommonUtil.getPendingIntentByPackageName(CommonUtil.getPackageNameFromWindowID(windowId));
                    CommonUtil.wakeUpScreen(this.mNotiData.getContext());
                }
            }
            for (RemoteInput remoteInput : remoteInputs) {
                if (!bundle.containsKey(remoteInput.getResultKey())) {
                    NSLog.e("ForwardManager", "no results for key '" + remoteInput.getResultKey() + "'.");
                }
            }
            RemoteInput.addResultsToIntent(remoteInputs, intent, bundle);
            intentByActionIdAndWindowId.send(this.mNotiData.getContext(), 0, intent);
            NSLog.d("ForwardManager", "pending intent sent successfully");
            return true;
        } catch (Exception e) {
            NSLog.d("ForwardManager", "exception " + e.getMessage());
            return false;
        }
    }

    /**
     * A null extras launches the intent as is, and a non-null one adds it as extras. It returns true
     * only on a successful launch.
     */
    boolean executePanelNotiActionReq(String windowId, int actionId, String extras) {
        NSLog.d("ForwardManager", "executePanelNotiActionReq()  windowId : " + windowId + " action_Id : " + actionId);
        if (windowId == null) {
            return false;
        }
        try {
            // ActionHandler holds the actions that processForwardNotification registered by window
            // id. An unknown pair of action id and window id gives null and so false.
            PendingIntent intentByActionIdAndWindowId = this.__actionHandler.getIntentByActionIdAndWindowId(actionId, windowId);
            if (intentByActionIdAndWindowId != null) {
                NSLog.v("ForwardManager", "Launching pending intent, creator package = " + intentByActionIdAndWindowId.getCreatorPackage());
                CommonUtil.wakeUpScreen(this.mNotiData.getContext());
                if (extras == null) {
                    if (CommonUtil.launchPendingIntent(intentByActionIdAndWindowId)) {
                        NSLog.d("ForwardManager", "successfully launched pending intent");
                        return true;
                    }
                    NSLog.d("ForwardManager", "Failed to launch pending intent");
                } else if (CommonUtil.launchPendingIntentWithExtras(this.mNotiData.getContext(), intentByActionIdAndWindowId, extras)) {
                    NSLog.d("ForwardManager", "successfully launched pending intent with extras");
                    return true;
                } else {
                    NSLog.d("ForwardManager", "Failed to launch pending intent with extras");
                }
            } else {
                NSLog.e("ForwardManager", "pIntent is NULL");
            }
        } catch (Exception e) {
            NSLog.d("ForwardManager", "exception " + e.getMessage());
        }
        return false;
    }

    /**
     * Blocks the app and always sends an acknowledgement (job 16, component type 14) reporting
     * whether blocking succeeded. sequenceId is used both in the component and as the job's fifth
     * argument.
     */
    public void executeBlockApp(int sequenceId, int appId) {
        boolean blockApp = blockApp(appId);
        ForwardScheduler.getInstance().pushScheduler(16, "", null, this.__notificationConstructor.makeAckComponent(14, blockApp, sequenceId, 0, appId), sequenceId, -1, null);
    }

    /**
     * With both ids non-empty it only deletes the stored app data for that device and app. If
     * either id is empty it resends app data instead. Each stored record whose app id maps to a
     * package gets an app data job (type 8) sent to that record's own device. App ids are parsed
     * with Integer.parseInt, so a non-numeric id throws NumberFormatException out of this method.
     */
    public void clearAppData(String deviceId, String appId) {
        if (deviceId.length() <= 0 || appId.length() <= 0) {
            NSLog.d("ForwardManager", "wDeviceId.length() <= 0 || appID.length() <= 0");
            List<AppData> allAppData = this.mNotiData.getDBProvider().getAllAppData();
            for (int i = 0; allAppData != null && i < allAppData.size(); i++) {
                NSLog.d("ForwardManager", "i == " + i);
                AppData appData = allAppData.get(i);
                String packageName = null;
                NotificationUnit notificationUnit = new NotificationUnit();
                HMinterface hMinterface = this.mHMInterface;
                if (hMinterface != null) {
                    packageName = hMinterface.getPackageNameFromAppID(Integer.parseInt(appData.getAppId()));
                    NSLog.d("ForwardManager", "App. ID : " + (appData.getAppId() != null ? appData.getAppId() : "null") + ", package name : " + (packageName != null ? packageName : "null"));
                } else {
                    NSLog.e("ForwardManager", "mHMInterface == null");
                }
                if (packageName != null && packageName.length() > 0) {
                    if (this.__notificationConstructor != null) {
                        notificationUnit.setPackageName(packageName);
                        NotiComponent makeAppDataComponent = this.__notificationConstructor.makeAppDataComponent(Integer.parseInt(appData.getAppId()));
                        ForwardScheduler.getInstance().pushScheduler(8, appData.getDeviceID(), notificationUnit, makeAppDataComponent, -1, -1, null);
                    } else {
                        NSLog.e("ForwardManager", "__notificationConstructor == null");
                    }
                }
            }
            if (allAppData != null && allAppData.size() > 0) {
                allAppData.clear();
                return;
            }
            return;
        }
        this.mNotiData.getDBProvider().deleteAppDatabyDeviceIDAndAppID(deviceId, appId);
    }

    /**
     * Type 2 sends an UPDATE_NOTIFICATION_ITEM broadcast and type 4 a LAUNCH_NOTIFICATION_ITEM
     * broadcast. Any other type, or a notification id of -999, sends nothing. Both broadcasts
     * carry the notification id, the applied item DB id and any non-empty custom fields. For type
     * 4 without a package name, the launch application is put under the package name extra
     * instead. Exceptions are only logged.
     */
    public void sendBroadcastInfo(NotificationUnit notificationUnit, int type) {
        Intent intent = null;
        try {
            if (type == 2) {
                if (notificationUnit.getNotificationID() != -999) {
                    intent = new Intent("com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM");
                    if (notificationUnit.getPackage() != null && notificationUnit.getPackage().length() > 0) {
                        intent.putExtra("NOTIFICATION_PACKAGE_NAME", notificationUnit.getPackage());
                    }
                    intent.putExtra("NOTIFICATION_ID", notificationUnit.getNotificationID());
                    intent.putExtra("NOTIFICATION_ITEM_IDENTIFIER", notificationUnit.getAppliedItemDBID());
                    if (notificationUnit.getCustomField1() != null && notificationUnit.getCustomField1().length() > 0) {
                        intent.putExtra("NOTIFICATION_CUSTOM_FIELD1", notificationUnit.getCustomField1());
                    }
                    if (notificationUnit.getCustomField2() != null && notificationUnit.getCustomField2().length() > 0) {
                        intent.putExtra("NOTIFICATION_CUSTOM_FIELD2", notificationUnit.getCustomField2());
                    }
                    NSLog.d("ForwardManager", "Sync Broadcast param(packageName = " + notificationUnit.getPackage() + ", notiID = " + notificationUnit.getNotificationID() + ")");
                }
            } else if (type == 4 && notificationUnit.getNotificationID() != -999) {
                intent = new Intent("com.samsung.accessory.intent.action.LAUNCH_NOTIFICATION_ITEM");
                if (notificationUnit.getLaunchApplication() != null && notificationUnit.getLaunchApplication().length() > 0) {
                    intent.putExtra("NOTIFICATION_LAUNCH_INTENT", notificationUnit.getLaunchApplication());
                }
                if (notificationUnit.getPackage() != null && notificationUnit.getPackage().length() > 0) {
                    intent.putExtra("NOTIFICATION_PACKAGE_NAME", notificationUnit.getPackage());
                    NSLog.d("ForwardManager", "Launch Broadcast param(launchIntent = " + notificationUnit.getLaunchAccApplication() + ", packageName = " + notificationUnit.getPackage() + ")");
                } else {
                    intent.putExtra("NOTIFICATION_PACKAGE_NAME", notificationUnit.getLaunchApplication());
                    NSLog.d("ForwardManager", "Launch Broadcast param(launchIntent / packageName = " + notificationUnit.getLaunchAccApplication() + ")");
                }
                intent.putExtra("NOTIFICATION_ID", notificationUnit.getNotificationID());
                intent.putExtra("NOTIFICATION_ITEM_IDENTIFIER", notificationUnit.getAppliedItemDBID());
                if (notificationUnit.getCustomField1() != null && notificationUnit.getCustomField1().length() > 0) {
                    intent.putExtra("NOTIFICATION_CUSTOM_FIELD1", notificationUnit.getCustomField1());
                }
                if (notificationUnit.getCustomField2() != null && notificationUnit.getCustomField2().length() > 0) {
                    intent.putExtra("NOTIFICATION_CUSTOM_FIELD2", notificationUnit.getCustomField2());
                }
            }
            if (intent != null) {
                BroadcastHelper.sendBroadcast(this.mNotiData.getContext(), intent);
            }
        } catch (Exception e) {
            NSLog.d("ForwardManager", e.getMessage());
        }
    }

    /**
     * Returns an empty string at once when no device is connected. Otherwise it polls
     * isListCreated every 500 ms and returns the id when the list exists or after the last poll.
     * Callers therefore go on even if the list never appears. Example: a list that never appears
     * costs 51 sleeps, about 25.5 seconds, before the id is returned.
     */
    private String getCurrentConnectedDeviceId() {
        String connectedDevId = getConnectedDevId();
        if (connectedDevId == null || connectedDevId.length() <= 0) {
            NSLog.v("ForwardManager", "device not connected - can't wait list creation");
            return "";
        }
        // Wait a bounded time for the host manager to build its app list
        int i = 50;
        while (!this.mHMInterface.isListCreated(connectedDevId)) {
            SystemClock.sleep(500L);
            NSLog.v("ForwardManager", "Waiting for HM list created " + i);
            if (i == 0) {
                break;
            }
            i--;
        }
        return connectedDevId;
    }
}
