/*
 * Shows and clears status-bar notifications for a device update flow, driven by an integer
 * indicator state. xuiSetIndicator stores the state, binds XDMService if no service is held, and
 * maps the state to an icon, text and notification id. It passes these to xuiSetNotification,
 * which builds the notification and either runs the service in the foreground (states 2, 6 and 12)
 * or posts it through the NotificationManager. All state is static: xuiNotiInitialize must supply
 * the context before any indicator call, and the service reference arrives later through the
 * ServiceConnection callbacks. The last state is kept so xuiCallBackupIndicator can show it again.
 */
package com.welveza.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.welveza.XDMService;
import com.welveza.db.file.XDBAccessory;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.file.XDBFumoInfo;
import com.welveza.interfaces.XDMDefInterface;
import com.welveza.interfaces.XDMInterface;
import com.welveza.interfaces.XUIInterface;
import com.sec.android.fotaprovider.R;
import com.samsung.android.fotaprovider.log.Log;
import com.sec.android.fotaprovider.ui.GearVariant;
import com.samsung.android.fotaprovider.util.FotaProviderUtil;
import com.samsung.android.fotaprovider.util.GeneralUtil;

import java.util.Locale;

public class XUINotificationManager implements XDMDefInterface, XDMInterface, XUIInterface {
    /**
     * Tag used with notify and cancel when the device name passes isSupportFotaNotificationToGear;
     * a tagged and an untagged notification with the same id are different entries, so a cancel
     * must use the same form as the notify.
     */
    private static final String NOTIFICATION_TAG = "gear_needed";
    /**
     * Null until xuiNotiInitialize runs; while it is null, xuiSetIndicator and xuiSetNotification
     * return without showing anything.
     */
    private static Context m_Context = null;
    /**
     * Filled only by onServiceConnected, which runs after bindService returns, so it can still be
     * null during the first indicator call; foreground calls are then skipped.
     */
    private static XDMService m_Service;
    /**
     * Holds every state passed to xuiSetIndicator, even one that returned early; 0 means nothing
     * is stored and xuiCallBackupIndicator then does nothing.
     */
    private static int m_BackupIndicatorState = 0;
    /**
     * A ticker id of 0 means no ticker, because xuiSetNotification reads a ticker only when the id
     * is positive.
     */
    private static final int NOT_USE_TICKER = 0;
    /**
     * True between the connect and disconnect callbacks; UnBindService calls unbindService only
     * while it is true.
     */
    private static boolean m_ServiceBounded = false;
    // Notification ids
    private static final int STATUS_NOTIFICATION_DM = 1;
    /**
     * States 2, 3 and 4 use ids 1, 2 and 3; every other shown state uses its own state number as
     * the id.
     */
    private static final int STATUS_UPDATE_POSTPONE_DM = 2;
    private static final int STATUS_FOTA_UPDATE_DM = 3;


    private static ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.I("");
            // This cast holds only for XDMService's in-process binder; any other binder type
            // throws ClassCastException here.
            XDMService.XDMLocalBinder binder = (XDMService.XDMLocalBinder) service;
            m_Service = binder.getService();
            m_ServiceBounded = true;
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.I("");
            // Clearing the reference lets the next BindService call bind again.
            m_Service = null;
            m_ServiceBounded = false;
        }
    };

    public static void xuiNotiInitialize(Context context) {
        m_Context = context;
    }
    /**
     * Uses XDMService's own context with BIND_AUTO_CREATE, so the service is created if it is not
     * running; a failure is logged and no notification step depends on it.
     */
    private static void BindService() {
        // Bind the service if it's NOT
        if (m_Service == null) {
            try {
                Intent data = new Intent(m_Context, XDMService.class);
                XDMService.xdmGetContext().bindService(data, mServiceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                Log.E(e.toString());
            }
        }
    }

    /**
     * Does nothing unless a service reference is held; otherwise it unbinds, clears both fields
     * and stops the service, logging any exception.
     */
    public static void UnBindService() {
        // Unbind and stop the service if it's bound
        if (m_Service != null) {
            try {
                if (m_ServiceBounded) {
                    XDMService.xdmGetContext().unbindService(mServiceConnection);
                }
                // If unbindService throws, these lines are skipped and the fields keep their
                // values.
                m_ServiceBounded = false;
                m_Service = null;
                XDMService.xdmGetContext().stopService(new Intent(XDMService.xdmGetContext(), XDMService.class));
            } catch (Exception e) {
                Log.E(e.toString());
            }
        }
    }

    /**
     * Set Notification for DM
     *
     * @param nIndicator Notification Indicator
     */
    public static void xuiSetIndicator(int nIndicator) {
        int nTitleStrId;

        // Stored before the context check, so a state requested before initialization can still be
        // replayed by xuiCallBackupIndicator.
        m_BackupIndicatorState = nIndicator;
        // Fall back to a default device name
        String mDeviceName = XDBAccessory.xdbAccessoryGetInfo().m_name;
        // The device name only picks tagged or untagged notify and cancel calls.
        if(TextUtils.isEmpty(mDeviceName)) {
            mDeviceName = "Gear S";
        }

        if (m_Context == null) {
            Log.E("m_Context is null, return");
            return;
        }

        /** Service Bind */
        BindService();

        /** Notification manager */
        NotificationManager notificationManager = (NotificationManager) XDMService.xdmGetServiceManager(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Log.I("NotificationManager is null, return");
            return;
        }
        nTitleStrId = R.string.WSS_RSR_STR_ACCESSORY_SWUpdate_Title;
        /** Notification Indicator **/
        switch (nIndicator) {
            // State 1 cancels only id 7 and removes the foreground notification through
            // stopForeground(true).
            case 1:
                if (FotaProviderUtil.isSupportFotaNotificationToGear(mDeviceName)) {
                    notificationManager.cancel(NOTIFICATION_TAG, 7);
                } else {
                    notificationManager.cancel(7);
                }
                if (m_Service != null) {
                    m_Service.stopForeground(true);
                }
                break;
            case 2:
                // Because state 2 goes through startForeground, it appears only once m_Service is
                // connected.
                xuiSetNotification(notificationManager, GearVariant.getSessionNotificationResID(), nTitleStrId, R.string.WSS_RSR_STR_DM_CHECKING_UPDATE, NOT_USE_TICKER, false, STATUS_NOTIFICATION_DM, nIndicator);
                break;
            case 3:
                // States 3, 4, 7 and 8 reset the user-click flag in XUIAdapter before showing
                // their notification.
                XUIAdapter.xuiAdpSetUserClick(false);
                xuiSetNotification(notificationManager, GearVariant.getPostponeNotificationResID(), nTitleStrId, R.string.WSS_RSR_STR_SoftwareUpdateReady, NOT_USE_TICKER, true, STATUS_UPDATE_POSTPONE_DM, nIndicator);
                break;
            case 4:
                XUIAdapter.xuiAdpSetUserClick(false);
                xuiSetNotification(notificationManager, GearVariant.getCompletionNotificationResID(), nTitleStrId, R.string.WSS_RSR_STR_SoftwareUpdateReady, NOT_USE_TICKER, true, STATUS_FOTA_UPDATE_DM, nIndicator);
                break;
            case 5:
                // States 5, 9, 10 and 11 share this text but use different ids, so each can be
                // shown and cancelled separately.
                xuiSetNotification(notificationManager, GearVariant.getCompletionNotificationResID(), nTitleStrId, R.string.WSS_RSR_STR_FOTA_DownloadFail, NOT_USE_TICKER, false, 5, nIndicator);
                break;
            // The percentage is read once per call, so the bar advances only when state 6 is set
            // again.
            case 6:
                /** Download progress */
                xuiSetNotification(notificationManager, GearVariant.getSessionNotificationResID(), nTitleStrId, R.string.WSS_RSR_STR_FOTA_NOTIFICATION_DOWNLOADING, NOT_USE_TICKER, false, 6, nIndicator);
                break;
            case 7:
                XUIAdapter.xuiAdpSetUserClick(false);
                // State 7 uses the title resource as its body text too.
                xuiSetNotification(notificationManager, GearVariant.getCompletionNotificationResID(), nTitleStrId, nTitleStrId, NOT_USE_TICKER, false, 7, nIndicator);
                break;
            case 8:
                XUIAdapter.xuiAdpSetUserClick(false);
                xuiSetNotification(notificationManager, GearVariant.getCompletionNotificationResID(), nTitleStrId, R.string.WSS_RSR_STR_NOTI_Download_Confirm_OSP, NOT_USE_TICKER, true, 8, nIndicator);
                break;
            case 9:
                xuiSetNotification(notificationManager, GearVariant.getCompletionNotificationResID(), nTitleStrId, R.string.WSS_RSR_STR_FOTA_DownloadFail, NOT_USE_TICKER, false, 9, nIndicator);
                break;
            case 10:
                xuiSetNotification(notificationManager, GearVariant.getCompletionNotificationResID(), nTitleStrId, R.string.WSS_RSR_STR_FOTA_DownloadFail, NOT_USE_TICKER, false, 10, nIndicator);
                break;
            case 11:
                xuiSetNotification(notificationManager, GearVariant.getCompletionNotificationResID(), nTitleStrId, R.string.WSS_RSR_STR_FOTA_DownloadFail, NOT_USE_TICKER, false, 11, nIndicator);
                break;
            case 12:
                // State 12 works like state 6 but reads the copy percentage.
                xuiSetNotification(notificationManager, GearVariant.getSessionNotificationResID(), nTitleStrId, R.string.WSS_RSR_STR_ACCESSORY_Copy_Progress, NOT_USE_TICKER, false, 12, nIndicator);
                break;
            case 13:
                xuiSetNotification(notificationManager, GearVariant.getCompletionNotificationResID(), nTitleStrId, R.string.WSS_RSR_STR_ACCESSORY_Copy_Delta_Fail , NOT_USE_TICKER, false, 13, nIndicator);
                break;
            case 14:
                xuiSetNotification(notificationManager, GearVariant.getCompletionNotificationResID(), nTitleStrId, R.string.WSS_RSR_STR_FOTA_EXCEEDED_MOBILE_NETWORK_FILE_SIZE , NOT_USE_TICKER, false, 14, nIndicator);
                break;
            case 15:
                // State 15 leaves the foreground, then cancels ids 0 to 14 in the form used by
                // notify, which covers every id set above.
                if (m_Service != null) {
                    m_Service.stopForeground(true);
                }
                for (int i = 0; i < 15; i++) {
                    if (FotaProviderUtil.isSupportFotaNotificationToGear(mDeviceName)) {
                        notificationManager.cancel(NOTIFICATION_TAG, i);
                    } else {
                        notificationManager.cancel(i);
                    }
                }
                break;
            // An unknown state shows nothing, but it is already stored as the backup state.
            default:
                Log.E("nIndicatorState is NONE");
                break;
        }
    }


    /**
     * Resource ids of 0 or less leave the title, text or ticker null. States 6 and 12 get a 0–100
     * progress bar. For other states, bShowBigText adds an expanded body built from the stored
     * update info.
     */
    @SuppressWarnings("deprecation")
    private static void xuiSetNotification(NotificationManager notificationManager, int moodId, int titleId, int textId, int tickerId, boolean bShowBigText, int id, int nIndicatorState) {
        CharSequence text = null;
        CharSequence titletext = null;
        String szTickerText = null;
        String mDeviceName = XDBAccessory.xdbAccessoryGetInfo().m_name;
        if (TextUtils.isEmpty(mDeviceName)) {
            mDeviceName = "Gear S";
        }

        if (m_Context == null) {
            Log.I("m_Context is null, return");
            return;
        }

        if (notificationManager == null) {
            Log.I("NotificationManager is null, return");
            return;
        }

        if (textId > 0) {
            // change WIFI to WLAN
            text = GeneralUtil.replaceWifiToWlanForChina(textId);
        }

        if (titleId > 0) {
            titletext = m_Context.getText(titleId);
        }

        if (tickerId > 0) {
            // Reached only with a positive tickerId; every call in this class passes 0.
            szTickerText = (String) m_Context.getText(tickerId);
        }

        Log.I("NotificationID : " + id + " / Notification IndicatorState : " + nIndicatorState);

        NotificationCompat.Builder m_Builder = new NotificationCompat.Builder(m_Context);
        m_Builder.setContentTitle(titletext);
        m_Builder.setContentText(text);
        m_Builder.setSmallIcon(moodId);
        // A fixed time of 0 keeps the timestamp the same when the same id is posted again.
        m_Builder.setWhen(0);
        if (!TextUtils.isEmpty(szTickerText)) {
            m_Builder.setTicker(szTickerText);
        }
        m_Builder.setContentIntent(getPendingIntent(nIndicatorState));

        if (nIndicatorState == 6) {
            int nProgressPercent = XUIDownloadProgressActivity.xuiGetDownloadPercent();
            // With a percentage of 42, the bar shows 42 of 100 and the content info reads "42%".
            m_Builder.setProgress(100, nProgressPercent, false);
            m_Builder.setContentInfo(String.format(Locale.getDefault(), "%d", nProgressPercent).concat("%"));
        } else if (nIndicatorState == 12) {
            int nProgressPercent = XUICopyProgressActivity.xuiGetCopyPercent();
            m_Builder.setProgress(100, nProgressPercent, false);
            m_Builder.setContentInfo(String.format(Locale.getDefault(), "%d", nProgressPercent).concat("%"));
        } else if (bShowBigText) {
            // show big text
            XDBFumoInfo fumoInfo = XDBFumoAdp.xdbGetObjectFUMO();
            // The expanded style and maximum priority apply only when the update has a description
            // or a version string.
            if (!TextUtils.isEmpty(fumoInfo.szDescription) || !TextUtils.isEmpty(fumoInfo.szUpdateFWVer)) {
                m_Builder.setPriority(NotificationCompat.PRIORITY_MAX);
                m_Builder.setStyle(new NotificationCompat.BigTextStyle().bigText(getBigText(text, fumoInfo)));
            }
        }

        Notification notification = m_Builder.build();

        // Every state except 9 can't be swiped away; this assignment also replaces any flags that
        // build() set.
        if(nIndicatorState != 9) {
            notification.flags = Notification.FLAG_NO_CLEAR;
        }

        // Progress states run the service in the foreground
        if (nIndicatorState == 2 || nIndicatorState == 6 || nIndicatorState == 12) {
            // No notify fallback exists, so a progress state shows nothing until the service is
            // connected.
            if (m_Service != null) {
                Log.I("XDMService is Foreground!!");
                try {
                    // Calling startForeground again with the same id replaces the shown
                    // notification, so progress updates refresh it in place.
                    m_Service.startForeground(id, notification);
                } catch (Exception e) {
                    Log.E(e.toString());
                }
            }
        } else {
            // This tag choice must match the cancel calls in xuiSetIndicator.
            if (FotaProviderUtil.isSupportFotaNotificationToGear(mDeviceName)) {
                notificationManager.notify(NOTIFICATION_TAG, id, notification);
            } else {
                notificationManager.notify(id, notification);
            }
        }
    }

    /**
     * Divides the byte size by 1,048,576 to get MB: 52,428,800 bytes gives 50.00. The result is
     * the body text, a newline, the size line, and then the description if it is not empty. The
     * "%.2f" output uses the default locale's decimal separator.
     */
    private static String getBigText(CharSequence text, XDBFumoInfo fumoInfo){
        double dObjSize = XDBFumoAdp.xdbGetObjectSizeFUMO() / 1.048576E06;
        String szDescription = text + "\n" + m_Context.getString(R.string.WSS_RSR_STR_FOTA_UPDATE_DETAILS_MB, String.format(Locale.getDefault(), "%.2f", dObjSize));
        if (!TextUtils.isEmpty(fumoInfo.szDescription)) {
            szDescription += "\n" + fumoInfo.szDescription;
        }
        return szDescription;
    }

    /**
     * States 3–8 and 10–14 open XUINotificationConnectActivity, with the state number as the
     * action. State 9 opens XUIDialogActivity with action "222". All other states get an intent
     * naming the XDMService class.
     */
    private static PendingIntent getPendingIntent(int nIndicatorState) {
        PendingIntent contentIntent;
        switch (nIndicatorState) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                Intent xuiIntent = new Intent(m_Context, XUINotificationConnectActivity.class);
                xuiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                xuiIntent.setAction(String.valueOf(nIndicatorState));
                // All states share request code 0, but each uses a different action string, so
                // each state gets its own PendingIntent. With flags 0, a matching existing one is
                // reused unchanged.
                contentIntent = PendingIntent.getActivity(m_Context, 0, xuiIntent, 0);
                break;
            case 9:
                Intent xuiDialogIntent = new Intent(m_Context, XUIDialogActivity.class);
                xuiDialogIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                xuiDialogIntent.setAction(String.valueOf(222));
                contentIntent = PendingIntent.getActivity(m_Context, 0, xuiDialogIntent, 0);
                break;
            default:
                contentIntent = PendingIntent.getActivity(m_Context, 0, new Intent(m_Context, XDMService.class), 0);
                break;
        }
        return contentIntent;
    }

    /**
     * Returns the stored state without changing it.
     */
    public static int xuiGetBackupIndicator() {
        Log.I("m_BackupIndicatorState : " + m_BackupIndicatorState);
        return m_BackupIndicatorState;
    }

    public static void xuiCallBackupIndicator() {
        Log.I("m_BackupIndicatorState : " + m_BackupIndicatorState);

        // Runs the whole xuiSetIndicator path again, so the service is rebound if needed and
        // states 6 and 12 read a fresh percentage.
        if (m_BackupIndicatorState != 0)
            xuiSetIndicator(m_BackupIndicatorState);
    }
}
