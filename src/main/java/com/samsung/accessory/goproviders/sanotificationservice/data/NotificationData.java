/*
 * Holds process-wide notification-service state in one lazily created shared instance: the
 * Context, the notification listener, the wearable manager, the DB provider, mute counters,
 * timestamps and feature flags. Most members are plain getters and setters, and only getInstance
 * and the listener accessors are synchronized. requestMutePhoneAlert combines several of these
 * flags with settings from HMinterface to ask the listener service to disable or restore the
 * phone's notification effects, through setMutePhoneAlert. It has an effect only after
 * setNotificationListener, and setContext for the device-active check, have been called.
 */
package com.samsung.accessory.goproviders.sanotificationservice.data;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.service.notification.NotificationListenerService;

import com.samsung.accessory.goproviders.sanotificationservice.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListenerWrapper;
import com.samsung.accessory.goproviders.sanotificationservice.others.WearableManager;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import java.util.HashMap;

public class NotificationData {

    private static final String TAG = "NotificationData";

    /**
     * Listener hint value meaning no hints. It is compared against getCurrentListenerHints and
     * passed to requestListenerHints to clear them.
     */
    public static final int HINT_RECOVER_NORMAL = 0;

    private Context mContext = null;

    // knox mode
    private HashMap<Integer, Boolean> mKnoxSanitizeHashmap = new HashMap<Integer, Boolean>();

    private String mLastMutePkgName = "";
    private String mLastActivePkgName = "";

    /**
     * Starts as the four-letter string "NULL", not a null reference, so callers can compare it
     * without a null check.
     */
    private String mLastConnectedDevice = "NULL";

    private NotificationListenerWrapper mNotificationListener = null;

    private WearableManager mWearableManager = null;

    /**
     * Only increaseTotalCount changes this, so it grows for the life of the instance. mMuteCount
     * below can be reset by initMuteCount.
     */
    private int mTotalMuteCount = 0;
    private int mMuteCount = 0;

    /**
     * The value -1 in these time fields, and in the connect and disconnect times, means the time
     * has not been set yet.
     */
    private long mLastNotificationTime = -1;
    private long mLastActiveTime = -1;
    private long mLastMuteTime = -1;
    private boolean mIsSocketAvailable = false;

    private boolean mIsSupportMutePendingNoti = false;

    /**
     * Set directly by setGearOnHand, and also refreshed by requestMutePhoneAlert whenever the
     * reported wear status is known.
     */
    private boolean mIsGearOnHand = false;

    private boolean mIsWakeUpFromNS = false;
    private boolean mSyncWithoutCheck = false;

    private boolean mIsSupportBlockedAppNoti = false;

    /**
     * Starts true and is passed to CommonUtil.isDeviceActive when the mute decision is made.
     */
    private boolean mIsCoverOpen = true;

    private boolean mIsAvailableSentNoAlertNoti = false;

    private DBProvider mDBProvider = null;

    private static NotificationData mNotiData = null;

    private long mLastDisconnectedTime = -1;

    private long mLastConnectedTime = -1;

    /**
     * Synchronized so that two threads calling at the same time cannot each create an instance;
     * after the first call, the same object is returned.
     */
    public static synchronized NotificationData getInstance() {
        if (mNotiData == null) {
            NSLog.d(TAG, "getInstance - no instance. create object");
            mNotiData = new NotificationData();
        }

        return mNotiData;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public String getLastMutePkgName() {
        return mLastMutePkgName;
    }

    public void setLastMutePkgName(String mLastMOPkgName) {
        this.mLastMutePkgName = mLastMOPkgName;
    }

    public String getLastActivePkgName() {
        return mLastActivePkgName;
    }

    public void setLastActivePkgName(String mLastActivedPkgName) {
        this.mLastActivePkgName = mLastActivedPkgName;
    }

    public long getLastActiveTime() {
        return mLastActiveTime;
    }

    public void setLastActiveTime(long mLastActiveTime) {
        this.mLastActiveTime = mLastActiveTime;
    }

    public long getLastMuteTime() {
        return mLastMuteTime;
    }

    public void setLastMuteTime(long mLastMuteTime) {
        this.mLastMuteTime = mLastMuteTime;
    }

    public boolean isSupportMutePendingNoti() {
        return mIsSupportMutePendingNoti;
    }

    public void setSupportMutePendingNoti(boolean isSupport) {
        NSLog.d(TAG, "setSupportMutePendingNoti : " + isSupport);
        mIsSupportMutePendingNoti = isSupport;
    }

    public int getTotalCount() {
        return mTotalMuteCount;
    }

    /**
     * Increments first and returns the new value: from 0, the first call returns 1.
     */
    public int increaseTotalCount() {
        mTotalMuteCount++;
        return mTotalMuteCount;
    }

    public void initMuteCount() {
        NSLog.i(TAG, "initMuteCount");
        mMuteCount = 0;
    }

    public int increaseMuteCount() {
        mMuteCount++;
        return mMuteCount;
    }

    public int getMuteCount() {
        return mMuteCount;
    }

    public boolean isSyncWithoutCheck() {
        return mSyncWithoutCheck;
    }

    public void setSyncWithoutCheck(boolean mSyncWithoutCheck) {
        this.mSyncWithoutCheck = mSyncWithoutCheck;
    }

    public boolean isAvailableSentNoAlertNoti() {
        return mIsAvailableSentNoAlertNoti;
    }

    public void setAvailableSentNoAlertNoti(boolean isSupport) {
        NSLog.d(TAG, "setAvailableSentNoAlertNoti " + isSupport);
        mIsAvailableSentNoAlertNoti = isSupport;
    }

    public long getLastNotificationTime() {
        return mLastNotificationTime;
    }

    public void setLastNotificationTime(long mLastNotificationTime) {
        this.mLastNotificationTime = mLastNotificationTime;
    }

    public boolean isSupportBlockedAppNoti() {
        return mIsSupportBlockedAppNoti;
    }

    public void setSupportBlockedAppNoti(boolean mIsSupportBlockedAppNoti) {
        this.mIsSupportBlockedAppNoti = mIsSupportBlockedAppNoti;
    }

    public String getLastConnectedDevice() {
        return mLastConnectedDevice;
    }

    public void setLastConnectedDevice(String mLastConnectedWDevice) {
        this.mLastConnectedDevice = mLastConnectedWDevice;
    }

    public boolean isSocketAvailable() {
        return mIsSocketAvailable;
    }

    public void setSocketAvailable(boolean mIsSocketAvailable) {
        this.mIsSocketAvailable = mIsSocketAvailable;
    }

    public WearableManager getWearableManager() {
        return mWearableManager;
    }

    public void setWearableManager(WearableManager mWearableManager) {
        this.mWearableManager = mWearableManager;
    }

    public DBProvider getDBProvider() {
        return mDBProvider;
    }

    public void setDBProvider(DBProvider mDBProvider) {
        this.mDBProvider = mDBProvider;
    }

    /**
     * This getter and the matching setter lock on the instance, so a listener set on one thread is
     * seen by requestMutePhoneAlert and requestHintClear on another.
     */
    public synchronized NotificationListenerWrapper getNotificationListener() {
        return mNotificationListener;
    }

    public synchronized void setNotificationListener(NotificationListenerWrapper mNotificationListener) {
        this.mNotificationListener = mNotificationListener;
    }


    public boolean isCoverOpen() {
        return mIsCoverOpen;
    }

    public void setCoverOpen(boolean coverOpen) {
        mIsCoverOpen = coverOpen;
    }

    public boolean isWakeUpFromNS() {
        return mIsWakeUpFromNS;
    }

    public void setWakeUpFromNS(boolean mIsWakeUpFromNS) {
        this.mIsWakeUpFromNS = mIsWakeUpFromNS;
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller show up here.
     */
    public HashMap<Integer, Boolean> getKnoxHash() {
        return mKnoxSanitizeHashmap;
    }

    public void putKnoxHash(Integer userID, Boolean value) {
        mKnoxSanitizeHashmap.put(userID, value);
    }

    public boolean isGearOnHand() {
        return mIsGearOnHand;
    }

    public void setGearOnHand(boolean mIsGearOnHandValue) {
        this.mIsGearOnHand = mIsGearOnHandValue;
    }

    /**
     * Builds diagnostic text in three sections: mute-pending state, the last notification time,
     * and settings flags. It calls CommonUtil.isDesktopMode on the stored Context.
     */
    @Override
    public String toString() {
        String diagInfo = "========MUTE_PENDING_FEATURE========\n\n";
        diagInfo += "mIsSupportMutePendingNoti - " + mIsSupportMutePendingNoti + "\n";
        diagInfo += "mIsAvailableSentNoAlertNoti - " + mIsAvailableSentNoAlertNoti + "\n";
        diagInfo += "mTotalMuteCount - " + mTotalMuteCount + "\n";
        diagInfo += "LastMute - " + mLastMutePkgName + " : " + mLastMuteTime + "\n";
        diagInfo += "LastActive - " + mLastActivePkgName + " : " + mLastActiveTime + "\n";
        diagInfo += "\n========INIT_ACTIVE_NOTI========\n\n";
        diagInfo += "mLastNotificationTime - " + mLastNotificationTime + "\n";
        diagInfo += "\n========SETTINGS========\n\n";
        diagInfo += "mIsGearOnHand - " + mIsGearOnHand + "\n";
        diagInfo += "mIsWakeUpFromNS - " + mIsWakeUpFromNS + "\n";
        diagInfo += "isDesktopMode - " + CommonUtil.isDesktopMode(mContext) + "\n";
        diagInfo += "mIsCoverOpen - " + mIsCoverOpen + "\n";
        return diagInfo;
    }

    /**
     * Decides whether the phone's notification effects should be muted and applies that through
     * setMutePhoneAlert. It returns early without changing hints below API 24, when no listener is
     * set, or when HMinterface is not connected.
     */
    @TargetApi(24)
    public void requestMutePhoneAlert(String reason) {
        if (Build.VERSION.SDK_INT < 24) {
            return;
        }

        NSLog.d(TAG, "requestMutePhoneAlert", reason);
        NotificationListenerWrapper listener = getNotificationListener();
        if (listener == null) {
            NSLog.e(TAG, "requestMutePhoneAlert", "Listener is not enabled");
            return;
        }

        if (!HMinterface.getInstance().isServiceConnected()) {
            NSLog.e(TAG, "requestMutePhoneAlert", "need bind");
            return;
        }

        // A status of 1 sets the on-hand flag to true, any other known value sets it to false, and
        // -1 leaves the previous value in place.
        final int wearStatus = HMinterface.getInstance().getGearWearOnOffStatus();

        // -1 means the wear status is unknown
        if (wearStatus != -1) {
            boolean gearOnHand = wearStatus == 1 ? true : false;
            setGearOnHand(gearOnHand);
        }

        try {
            final boolean isConnected = isSocketAvailable();
            // This local holds the isGearOnHand flag refreshed just above, not a separate mute
            // state.
            final boolean isPhoneMuted = isGearOnHand();
            final boolean isMuteConnectedPhone = HMinterface.getInstance().isMuteConnectedPhone();
            final boolean isShowWhileUsingPhone = HMinterface.getInstance().isShowWhileUsingPhone();
            final boolean isDeviceActive = CommonUtil.isDeviceActive(getContext(), isCoverOpen());

            NSLog.d(TAG, "requestMutePhoneAlert", ", isConnected:" + isConnected + ", Wear:" + isPhoneMuted
                    + ", isMuteConnectedPhone:" + isMuteConnectedPhone + ", isShowWhileUsingPhone: "
                    + isShowWhileUsingPhone + ", isDeviceActive: " + isDeviceActive);

            // Effects are muted only when the socket is available, the mute-connected-phone
            // setting is on, and the on-hand flag is set, and in addition the show-while-using
            // setting is on or the device is inactive. Example: connected, setting on, on hand,
            // show-while-using off and device active gives false, so the hints are cleared.
            if (isConnected && isMuteConnectedPhone && isPhoneMuted) {
                if (isShowWhileUsingPhone || !isDeviceActive) {
                    setMutePhoneAlert(listener, true);
                } else {
                    setMutePhoneAlert(listener, false);
                }
            } else {
                setMutePhoneAlert(listener, false);
            }
        } catch (SecurityException e) {
            NSLog.e(TAG, "requestMutePhoneAlert", "SecurityException : " + e.toString());
        }
    }

    /**
     * Sends a hint request only when the current state differs, avoiding repeated calls. Any
     * nonzero current hint counts as already set.
     */
    @TargetApi(24)
    private void setMutePhoneAlert(NotificationListenerService listener, boolean value) {
        if (Build.VERSION.SDK_INT >= 24) {
            final int currentStatus = listener.getCurrentListenerHints();
            NSLog.d(TAG, "setMutePhoneAlert", "value: " + value + ", currentStatus: " + currentStatus);

            if (value) {
                // If the current hints are 0, the disable-effects hint is requested; if some other
                // hint is already set, nothing is sent.
                if (currentStatus == HINT_RECOVER_NORMAL) {
                    listener.requestListenerHints(NotificationListenerService.HINT_HOST_DISABLE_NOTIFICATION_EFFECTS);
                }
            } else {
                // When unmuting, every current hint is cleared back to 0, not just the
                // disable-effects bit.
                if (currentStatus != HINT_RECOVER_NORMAL) {
                    listener.requestListenerHints(HINT_RECOVER_NORMAL);
                }
            }
        }
    }

    /**
     * Clears any listener hints back to 0 on API 23 and above, whatever the mute settings are. Any
     * exception, including a missing binding, is logged as a warning and ignored.
     */
    public void requestHintClear() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {

                // Reads the listener through the singleton rather than this object; the two are
                // the same when this is the shared instance.
                NotificationListenerService listener = NotificationData.getInstance().getNotificationListener();
                if (listener == null) {
                    return;
                }
                int currentStatus = listener.getCurrentListenerHints();
                if (currentStatus != HINT_RECOVER_NORMAL) {
                    listener.requestListenerHints(HINT_RECOVER_NORMAL);
                    NSLog.d(TAG, "requestHintClear - executed");
                }
            }
        } catch (Exception e) {
            NSLog.w(TAG, "requestHintClear : " + e.getMessage());
        }
    }

    public long getLastDisconnectedTime() {
        return mLastDisconnectedTime;
    }

    public void setLastDisconnectedTime(long mLastDisconnectedTime) {
        this.mLastDisconnectedTime = mLastDisconnectedTime;
    }

    public long getLastConnectedTime() {
        return mLastConnectedTime;
    }

    public void setLastConnectedTime(long mLastConnectedTime) {
        this.mLastConnectedTime = mLastConnectedTime;
    }
}
