/*
 * Keeps one connected device's notification settings in memory, backed by per-device preferences,
 * and passes each change on to other components. initSettings posts work to the handler that loads
 * the stored settings (or creates defaults), broadcasts the full set and runs a backup. Each
 * setter updates the in-memory object, saves that one preference, in most cases sends a broadcast,
 * and then schedules a delayed backup through the shared backup runnable. setNotificationHandler
 * must be called before initSettings, any setter or getMccOnFirstConnection, because all of them
 * use the handler.
 */
package com.samsung.android.hostmanager.notification;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.notification.util.BackUpAndRestoreUtil;
import com.samsung.android.hostmanager.notification.util.BroadcastUtil;
import com.samsung.android.hostmanager.notification.util.MessageHandlerUtil;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.NotificationSettingsUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

/**
 * Manages notification settings
 */
class NotificationSettingsManager {
    private static final String TAG = "NotificationSettingsManager";
    private Context mContext;
    private String mDeviceId;
    private NotificationHandler mNotificationHandler;
    /**
     * Starts as a default-constructed object so getters work before anything is loaded;
     * loadNotificationSettings replaces it with a new instance, so references handed out earlier
     * keep pointing at the old object.
     */
    private NotificationSettings mNotificationSettings = new NotificationSettings();
    /**
     * -1 means no connection type has been given yet; the initSettings runnable does nothing while
     * the field holds this value.
     */
    private int mConnectedType = -1;
    /**
     * The same instance is passed to every delayed backup request made by the setters below.
     */
    private BackupRunnableForSmartSwitch backupRunnableForSmartSwitch = new BackupRunnableForSmartSwitch();

    /**
     * Constructor
     * @param context
     * @param deviceId
     */
    NotificationSettingsManager(Context context, String deviceId) {
        NSLog.i(TAG, "NotificationSettingsManager", ">>> Create <<<");
        mContext = context;
        mDeviceId = deviceId;
    }

    /**
     * Sets notification handler
     */
    void setNotificationHandler(NotificationHandler notificationHandler) {
        mNotificationHandler = notificationHandler;
    }

    /**
     * Initializes notification settings
     */
    void initSettings(int connectedType) {
        // The field is written before posting, and the runnable reads the field when it runs, not
        // the argument, so a later initSettings call made before it runs decides what it sees.
        mConnectedType = connectedType;
        mNotificationHandler.post(new Runnable() {
            @Override
            public void run() {
                NSLog.d(TAG, "initSettings", "Start InitSettings runnable!");
                // Passing -1 to initSettings therefore posts a runnable that skips loading,
                // broadcasting and backup.
                if (mConnectedType != -1) {
                    loadNotificationSettings();
                    // Broadcasts the full settings object only after loadNotificationSettings has
                    // replaced it, so receivers get the stored values or the freshly saved
                    // defaults.
                    BroadcastUtil.sendAllSettingsMessage(mDeviceId, mNotificationSettings);
                    // Runs the backup immediately on the handler thread with the flag false; the
                    // setters go through the delayed path with the flag true.
                    BackUpAndRestoreUtil.settingsPreferenceBackupForSmartSwitch(mContext, mDeviceId, false);
                }
            }
        });
    }

    /**
     * Loads notification settings
     */
    void loadNotificationSettings() {
        // When a stored preference exists, each of the nine fields is read back separately;
        // otherwise defaults are built and written, so the next load takes the first branch.
        if (NotificationSettingsUtil.isExistNotificationSettingsPreference(mContext, mDeviceId)) {
            mNotificationSettings = new NotificationSettings(
                    NotificationSettingsUtil.getNotificationOnOff(mContext, mDeviceId),
                    NotificationSettingsUtil.getShowWhileUsingPhone(mContext, mDeviceId),
                    NotificationSettingsUtil.getTurnOnScreen(mContext, mDeviceId),
                    NotificationSettingsUtil.getAutoShowDetails(mContext, mDeviceId),
                    NotificationSettingsUtil.getNotificationIndicator(mContext, mDeviceId),
                    NotificationSettingsUtil.getShowOnlyWhileWearing(mContext, mDeviceId),
                    NotificationSettingsUtil.getMuteConnectedPhone(mContext, mDeviceId),
                    NotificationSettingsUtil.getSmartRelay(mContext, mDeviceId),
                    NotificationSettingsUtil.getAppsInstalledInTheFuture(mContext, mDeviceId));

            NSLog.d(TAG, "loadNotificationSettings", mNotificationSettings.toString());

        } else {
            mNotificationSettings = new NotificationSettings();
            NotificationSettingsUtil.saveAllNotificationSettings(mContext, mDeviceId, mNotificationSettings);
        }
    }

    /**
     * @return notification settings
     */
    NotificationSettings getNotificationSettings() {
        // Returns the live cached object, not a copy, so a caller that changes it alters these
        // settings without saving or broadcasting anything.
        return mNotificationSettings;
    }

    /**
     * Handle Turn on screen settings
     * @param value
     */
    void setTurnOnScreen(boolean value) {
        NSLog.d(TAG, "setTurnOnScreen", "value : " + value);
        // Any exception from the broadcast, the save or the scheduling is printed and swallowed,
        // and the steps after the failing one are skipped; a failed broadcast here leaves both
        // memory and preferences unchanged.
        try {
            // The broadcast comes before the in-memory update and the save, so receivers are told
            // about the value before it is stored.
            BroadcastUtil.sendScreenSetMessage(mDeviceId, value);
            mNotificationSettings.setTurnOnScreen(value);
            NotificationSettingsUtil.saveTurnOnScreen(mContext, mDeviceId, value);
            MessageHandlerUtil.sendDelayedMessageForBackup(mNotificationHandler, backupRunnableForSmartSwitch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle Auto show details
     * @param value
     */
    void setAutoShowDetails(boolean value) {
        NSLog.d(TAG, "setAutoShowDetails", "value : " + value);
        try {
            BroadcastUtil.sendDetailGestureSetMessage(mDeviceId, value);
            // Same order as setTurnOnScreen: broadcast, in-memory update, save, then the delayed
            // backup.
            mNotificationSettings.setAutoShowDatails(value);
            NotificationSettingsUtil.saveAutoShowDetails(mContext, mDeviceId, value);
            MessageHandlerUtil.sendDelayedMessageForBackup(mNotificationHandler, backupRunnableForSmartSwitch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle notification indicator
     * @param value
     */
    void setNotificationIndication(boolean value) {
        NSLog.d(TAG, "setNotificationIndication", "value : " + value);
        try {
            BroadcastUtil.sendIndicatorSetMessage(mDeviceId, value);
            mNotificationSettings.setNotificationIndicator(value);
            NotificationSettingsUtil.saveNotificationIndicator(mContext, mDeviceId, value);
            MessageHandlerUtil.sendDelayedMessageForBackup(mNotificationHandler, backupRunnableForSmartSwitch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle notification settings on/off
     * @param value
     */
    void setNotificationOnOff(boolean value) {
        NSLog.d(TAG, "setNotificationOnOff", "value : " + value);
        try {
            BroadcastUtil.sendNotificationSetMessage(mDeviceId, value);
            mNotificationSettings.setOn(value);
            NotificationSettingsUtil.saveNotificationOnOff(mContext, mDeviceId, value);
            MessageHandlerUtil.sendDelayedMessageForBackup(mNotificationHandler, backupRunnableForSmartSwitch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle show only while wearing
     * @param value
     */
    void setShowOnlyWhileWearing(boolean value) {
        NSLog.d(TAG, "setShowOnlyWhileWearing", "value : " + value);
        try {
            BroadcastUtil.sendShowWhileWearSetMessage(mDeviceId, value);
            mNotificationSettings.setShowOnlyWhileWearing(value);
            NotificationSettingsUtil.saveShowOnlyWhileWearing(mContext, mDeviceId, value);
            MessageHandlerUtil.sendDelayedMessageForBackup(mNotificationHandler, backupRunnableForSmartSwitch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle smart relay
     * @param value
     */
    void setSmartRelay(boolean value) {
        NSLog.d(TAG, "setSmartRelay", "value : " + value);
        try {
            BroadcastUtil.sendSmartRelaySetMessage(mDeviceId, value);
            mNotificationSettings.setSmartRelay(value);
            NotificationSettingsUtil.saveSmartRelay(mContext, mDeviceId, value);
            MessageHandlerUtil.sendDelayedMessageForBackup(mNotificationHandler, backupRunnableForSmartSwitch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle show while using phone
     * @param value
     */
    void setShowWhileUsingPhone(boolean value) {
        NSLog.d(TAG, "setShowWhileUsingPhone", "value : " + value);
        try {
            // Unlike the setters above, this one sends no per-setting broadcast and updates memory
            // and preferences first.
            mNotificationSettings.setShowWhileUsingPhone(value);
            NotificationSettingsUtil.saveShowWhileUsingPhone(mContext, mDeviceId, value);
            // The mute broadcast is sent only while mute is on, using the freshly updated
            // in-memory object; with mute off, changing this value sends nothing.
            if (mNotificationSettings.getMuteConnectedPhone()) {
                BroadcastUtil.sendBroadcastMuteConnectedPhoneSetting(mContext);
            }
            MessageHandlerUtil.sendDelayedMessageForBackup(mNotificationHandler, backupRunnableForSmartSwitch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle mute connected phone
     * @param value
     */
    void setMuteConnectedPhone(boolean value) {
        NSLog.d(TAG, "setMuteConnectedPhone", "value : " + value);
        try {
            // The in-memory value is set before the broadcast, so anything reading these settings
            // while handling the broadcast sees the new value; the preference is saved only
            // afterwards.
            mNotificationSettings.setMuteConnectedPhone(value);
            BroadcastUtil.sendBroadcastMuteConnectedPhoneSetting(mContext);
            NotificationSettingsUtil.saveMuteConnectedPhone(mContext, mDeviceId, value);
            MessageHandlerUtil.sendDelayedMessageForBackup(mNotificationHandler, backupRunnableForSmartSwitch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle apps installed in the future
     * @param value
     */
    void setAppsInstalledInTheFuture(boolean value) {
        NSLog.d(TAG, "setAppsInstalledInTheFuture", "value : " + value);
        try {
            // No broadcast is sent for this setting; it is only stored and backed up.
            mNotificationSettings.setAppsInstalledInTheFuture(value);
            NotificationSettingsUtil.saveAppsInstalledInTheFuture(mContext, mDeviceId, value);
            MessageHandlerUtil.sendDelayedMessageForBackup(mNotificationHandler, backupRunnableForSmartSwitch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return MCC on first connection
     */
    String getMccOnFirstConnection() {
        String mccOnFirstConnection = NotificationSettingsUtil.getMccOnFirstConnection(mContext, mDeviceId);
        // An empty or null stored value means no MCC has been saved yet for this device.
        if (TextUtils.isEmpty(mccOnFirstConnection)) {
            mNotificationHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reads the MCC again on the handler thread and saves that reading, not the
                    // value this method returns.
                    NotificationSettingsUtil.saveMccOnFirstConnection(mContext, mDeviceId, SharedCommonUtils.getMCC(mContext));
                }
            });
            // Returns the current MCC right away, without waiting for the posted save to finish.
            mccOnFirstConnection = SharedCommonUtils.getMCC(mContext);
        }
        return mccOnFirstConnection;
    }

    /**
     * Removes notification settings preference
     */
    void removeSettingsPreference() {
        NotificationSettingsUtil.removeSettingsPreference(mContext, mDeviceId);
    }

    /**
     * Its flag is true, while initSettings backs up directly with false.
     */
    class BackupRunnableForSmartSwitch implements Runnable {
        @Override
        public void run() {
            BackUpAndRestoreUtil.settingsPreferenceBackupForSmartSwitch(mContext, mDeviceId, true);
        }
    }
}
