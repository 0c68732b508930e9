/*
 * Answers time-related requests from a connected wearable and pushes the phone's time settings to
 * it. Messages registered in initMessageMap reach onDataAvailable on the dispatching thread. It
 * routes each one by id: to a time zone plus date-time sync, to an immediate three-timestamp
 * reply, or to a background NTP query whose result goes out through sendTimeResult. The remaining
 * send methods are public entry points, and most of them return without sending when ICHostManager
 * reports an SCS connection for the device. Every outgoing message is serialized by JSONUtil and
 * sent through JSONSender's non-secure channel.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.jsoncontroller.JSONController.WorkType;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.SntpClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class TimeJSONReceiver extends JSONReceiver2 {
    private final static String TAG = TimeJSONReceiver.class.getSimpleName();
    /**
     * Typed as the base class, so getInstance casts it back. It is created lazily on first access.
     */
    private static volatile JSONReceiver2 instance = null;
    private static final String NTP_SERVER = "pool.ntp.org";
    /**
     * Default time zone id, captured in onCreate and refreshed on MSG_INITIAL_DONE. The
     * two-argument overloads declare a parameter of the same name that shadows this field.
     */
    private String mTimezone;

    /**
     * Ntp limit timeout
     */
    private final static int NTP_LIMIT_TIME = 5000;

    private TimeJSONReceiver() {
    }

    /**
     * The first call constructs the receiver and later calls return that same object.
     */
    public static TimeJSONReceiver getInstance() {
        if (instance == null) {
            instance = new TimeJSONReceiver();
        }
        return (TimeJSONReceiver) instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTimezone = TimeZone.getDefault().getID();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
        // Every id maps to CURRENT_THREAD, so each handler runs on the caller's thread. For this
        // reason the NTP lookup is moved onto its own thread.
        mMessageMap.put(HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId(),
                WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MSG_INITIAL_DONE.getMsgId(),
                WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_AUTO_SYNC_DATE_TIME_REQ.getMsgId(),
                WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_TIME_REQ.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_SYSTEMTIME_REQ.getMsgId(), WorkType.CURRENT_THREAD);
        return mMessageMap;
    }

    @Override
    public void onDataAvailable(String imei, String msgType, String msgSubType,
            JSONObject jsonObject) {
        Log.d(TAG, "onDataAvailable() start ... msgId : " + msgType);
        // An auto-sync request sends the zone first and then the local date-time, each as a
        // separate message.
        if (msgType.equals(HMMessage.MGR_AUTO_SYNC_DATE_TIME_REQ.getMsgId())) {
            sendTimeZone(imei);
            onlySendDateTime(imei);
        } else if (msgType.equals(HMMessage.MGR_TIME_REQ.getMsgId())) {
            // t1 is the wearable's timestamp from the request. t2 is taken right after parsing, as
            // the phone's receive time, and both are handed to the NTP thread.
            long t1 = (Long) JSONUtil.fromJSON(jsonObject, "t1");
            long t2 = System.currentTimeMillis();
            NTPTimeThread ntpThread = new NTPTimeThread(imei, t1, t2);
            ntpThread.start();
        } else if (msgType.equals(HMMessage.MGR_SYSTEMTIME_REQ.getMsgId())) {
            // t2 is stamped before parsing and t3 just before the reply is built, so t3 - t2
            // covers only the parse of t1. The reply echoes t1 with both stamps.
            long t2 = System.currentTimeMillis();
            Log.d(TAG,"MGR_SYSTEMTIME_REQ t2 "+t2);
            long t1 = (Long) JSONUtil.fromJSON(jsonObject, "t1");
            long t3 = System.currentTimeMillis();
            Log.d(TAG,"MGR_SYSTEMTIME_REQ t3 "+t3);
            JSONObject jsonObj = JSONUtil.toJSON(HMMessage.MGR_SYSTEMTIME_RES, imei, t1, t2, t3);
            JSONSender.getInstance().sendNotSecureMessage(jsonObj.toString());
        } else if (msgType.equals(HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId())) {
            TimeZone timeZone = TimeZone.getDefault();
            com.samsung.android.hostmanager.log.Log.d(TAG,
                    "onDataAvailable() MGR_WEARABLE_READY_FOR_RESTORE_RES timezone" + timeZone.getID());
            // On restore readiness only the zone is resent, not the date-time.
            sendTimeZone(imei);
        } else if (msgType.equals(HMMessage.MSG_INITIAL_DONE.getMsgId())) {
            TimeZone timeZone = TimeZone.getDefault();
            mTimezone = timeZone.getID();
            com.samsung.android.hostmanager.log.Log.d(TAG, "onDataAvailable() MSG_INITIAL_DONE timezone"
                    + mTimezone);
        }
        Log.d(TAG, "onDataAvailable() end ... msgId : " + msgType);
    }

    /**
     * Sends the current wall-clock time in the default zone as "yyyy MM dd HH mm ss". It sends the
     * same instant as epoch milliseconds in a string.
     */
    public void onlySendDateTime(String displayID)
    {
        if(ICHostManager.getInstance().isSCSConnection(displayID))
        {
            Log.i(TAG, "SCS::onlySendDateTime() SCS connected. Don't Send_Json - mgr_only_sync_date_time_req,  deviceId="+displayID);
            return;
        }
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MM dd HH mm ss");
        String strTime = dateFormat.format(cal.getTime());
        String strTimeInMillis = Long.toString(cal.getTimeInMillis());
        JSONObject jsonObj = JSONUtil.toJSON(HMMessage.MGR_ONLY_SYNC_DATE_TIME_REQ, displayID, strTime, strTimeInMillis);
        JSONSender.getInstance().sendNotSecureMessage(jsonObj.toString());
    }
    
    public void onlySendLocale(String displayID)
    {
        final String TAG_FUNC = "onlySendLocale()";
        Log.i(TAG, TAG_FUNC);
        // The configured locale is first passed through handleUnsupportableLocaleUpdate. Its
        // toString gives the language_COUNTRY form that is compared below.
        String locale = SharedCommonUtils.handleUnsupportableLocaleUpdate(HMApplication.getAppContext().getResources().getConfiguration().locale).toString();
        Log.d(TAG, "current locale = "+locale );
        // "fil_PH" is the one locale renamed before sending. It goes out as "tl_PH".
        if(locale.equals("fil_PH"))
            locale = "tl_PH";
        JSONObject jsonObj = JSONUtil.toJSON(HMMessage.MGR_ONLY_SYNC_LOCALE_REQ, displayID, locale);
        JSONSender.getInstance().sendNotSecureMessage(jsonObj.toString());

        // After the locale message, NEXT_CONNECTION_FULLSYNC is set to true in the preferences
        // obtained through the encryption context. apply() writes it asynchronously.
        Context context = HMApplication.getAppContext();
        Context encrContext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences sp = encrContext.getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("NEXT_CONNECTION_FULLSYNC",true);
        spe.apply(); 
        Log.d(TAG, TAG_FUNC+"  pref value NEXT_CONNECTION_FULLSYNC set to true. ");
               
    }

    public void sendTimeZone(String displayID) {
        if(ICHostManager.getInstance().isSCSConnection(displayID))
        {
            Log.i(TAG, "SCS::sendTimeZone() SCS connected. Don't Send_Json - mgr_sync_time_zone_req,  deviceid="+displayID);
            return;
        }
        TimeZone timezone = TimeZone.getDefault();
        String mId = timezone.getID();
        // The raw offset in milliseconds excludes daylight saving. For example, a UTC+05:30 zone
        // gives "19800000".
        String mOffset = Long.toString(timezone.getRawOffset());
        com.samsung.android.hostmanager.log.Log.d(TAG, "sendTimeZone mId " + mId);
        // Stays empty unless isSamsungDevice is true. Settings.System.getString returns null when
        // the setting is absent, so null can also be sent.
        String homecity_timezone = "";
        if (SharedCommonUtils.isSamsungDevice()) {
            homecity_timezone = Settings.System.getString(HMApplication.getAppContext()
                    .getContentResolver(), "homecity_timezone");
        }
        JSONObject jsonObj = JSONUtil.toJSON(HMMessage.MGR_SYNC_TIME_ZONE_REQ, displayID, mId,
                mOffset, homecity_timezone);
        JSONSender.getInstance().sendNotSecureMessage(jsonObj.toString());

    }

    public void sendTimeZone(String displayID, String mTimezone) {
        if(ICHostManager.getInstance().isSCSConnection(displayID))
        {
            Log.i(TAG, "SCS::sendTimeZone() SCS connected. Don't Send_Json - mgr_sync_time_zone_req,  deviceid="+displayID);
            return;
        }
        com.samsung.android.hostmanager.log.Log.d(TAG, "sendTimeZone with timezone " + mTimezone);
        // TimeZone.getTimeZone falls back to GMT for an unrecognized id. In that case the offset
        // becomes "0".
        String mOffset = Long.toString(TimeZone.getTimeZone(mTimezone).getRawOffset());
        String homecity_timezone = "";
        if (SharedCommonUtils.isSamsungDevice()) {
            homecity_timezone = Settings.System.getString(HMApplication.getAppContext()
                    .getContentResolver(), "homecity_timezone");
        }
        // The id sent is the resolved zone's id, not the raw argument. An unknown id therefore
        // goes out as "GMT".
        JSONObject jsonObj = JSONUtil.toJSON(HMMessage.MGR_SYNC_TIME_ZONE_REQ, displayID,
                TimeZone.getTimeZone(mTimezone).getID(), mOffset, homecity_timezone);
        JSONSender.getInstance().sendNotSecureMessage(jsonObj.toString());
    }

    public void onlySendDateTime(String displayID, String mTimezone)
    {
        if(ICHostManager.getInstance().isSCSConnection(displayID))
        {
            Log.i(TAG, "SCS::onlySendDateTime() SCS connected. Don't Send_Json - mgr_only_sync_date_time_req,  deviceId="+displayID);
            return;
        }
        com.samsung.android.hostmanager.log.Log.d(TAG, "onlySendDateTime with timezone " + mTimezone);
        // Unlike the one-argument overload, the formatter is set to the requested zone. The string
        // then shows wall time there, while the epoch milliseconds are the same in any zone.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(mTimezone));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MM dd HH mm ss");
        dateFormat.setTimeZone(cal.getTimeZone());
        String strTime = dateFormat.format(cal.getTime());
        String strTimeInMillis = Long.toString(cal.getTimeInMillis());
        JSONObject jsonObj = JSONUtil.toJSON(HMMessage.MGR_ONLY_SYNC_DATE_TIME_REQ, displayID, strTime, strTimeInMillis);
        JSONSender.getInstance().sendNotSecureMessage(jsonObj.toString());
    }

    public void sendTime1224(String displayID) {
        if(ICHostManager.getInstance().isSCSConnection(displayID))
        {
            Log.i(TAG, "SCS::sendTime1224() SCS connected. Don't Send_Json - mgr_sync_time_1224_time,  deviceid="+displayID);
            return;
        }
        String sTime = null;

        // Only "24" or "12" is sent, based on the system 24-hour setting.
        if (DateFormat.is24HourFormat(HMApplication.getAppContext())) {
            sTime = "24";
        } else {
            sTime = "12";
        }

        JSONObject jsonObj = JSONUtil.toJSON(HMMessage.MGR_SYNC_TIME_1224_REQ, displayID, sTime);
        JSONSender.getInstance().sendNotSecureMessage(jsonObj.toString());
    }

    public void sendDateFormat(String displayID) {
        if(ICHostManager.getInstance().isSCSConnection(displayID))
        {
            Log.i(TAG, "SCS::sendDateFormat() SCS connected. Don't Send_Json - mgr_setting_time_format_req,  deviceID="+displayID);
            return;
        }
        String mFormat = CommonUtils.getCurrentDATEFORMAT(HMApplication.getAppContext());

        // A null format, or any format other than the three accepted patterns, is replaced with
        // "dd-MM-yyyy".
        if (mFormat == null) {
            Log.d(TAG, "Settings.System.DATE_FORMAT is null.");
            mFormat = "dd-MM-yyyy";
        } else {
            if (!mFormat.equals("MM-dd-yyyy") && !mFormat.equals("dd-MM-yyyy")
                    && !mFormat.equals("yyyy-MM-dd")) {
                Log.e(TAG, "sendDateFormat()   strange mFormat!!! " + mFormat);
                mFormat = "dd-MM-yyyy";
            }
        }
        Log.i(TAG, "sendDateFormat mFormat  " + mFormat);
        JSONObject jsonObj = JSONUtil.toJSON(HMMessage.MGR_SETTINGS_TIME_FORMAT_REQ, displayID, mFormat);
        JSONSender.getInstance().sendNotSecureMessage(jsonObj.toString());
    }

    /**
     * Unlike the other senders, this one has no SCS check. The five values go out in argument
     * order.
     */
    public void sendTimeResult(String displayID, long t1, long t2, long t3, long t4, long t5) {
        JSONObject jsonObj = JSONUtil.toJSON(HMMessage.MGR_TIME_RES, displayID,
                t1, t2, t3, t4, t5);
        JSONSender.getInstance().sendNotSecureMessage(jsonObj.toString());
    }

    /**
     * Queries an NTP server off the dispatching thread and replies with the phone's clock and the
     * network time. The request's t1 and t2 are carried through unchanged.
     */
    class NTPTimeThread extends Thread {
        private long mT1;
        private long mT2;
        private String mDeviceID;

        public NTPTimeThread(String deviceId, long tl, long t2) {
            super("THR:NTPTimeThread");
            Log.d(TAG, "NTPTimeThread::deviceId = " + deviceId + ", tl = " + tl + ", t2 = " + t2);
            this.mT1 = tl;
            this.mT2 = t2;
            this.mDeviceID = deviceId;
            // Runs as a daemon, so a slow lookup does not keep the process from exiting.
            this.setDaemon(true);
        }

        @Override
        public void run() {
            long systemTime;
            Log.i(TAG, "NTPTimeThread Start...");
            SntpClient client = new SntpClient();
            // requestTime blocks for at most 5000 ms and returns false on failure or timeout.
            if (client.requestTime(NTP_SERVER, NTP_LIMIT_TIME)) {
                // These values are truncated to seconds and used only for the log line.
                long networktime = client.getNtpTime() / 1000;
                long recvElapsedTime = client.getNtpTimeReference() / 1000;
                Log.d(TAG, "calling getNTPTime() networktime "
                        + networktime + "recvElapsedTime " + recvElapsedTime);
                // Projects the NTP time forward to the present using the monotonic clock elapsed
                // since the NTP response. For example, ntpTime 1000000, reference 500 and
                // elapsedRealtime 800 give now = 1000300.
                long now = client.getNtpTime() + SystemClock.elapsedRealtime()
                        - client.getNtpTimeReference();
                Log.d(TAG, "calling onNetworkStateChanged() now "
                        + now);
                systemTime = System.currentTimeMillis();
                // t4 is the network-minus-system offset and is shifted by mT2. Continuing the
                // example, with systemTime 1000100 the offset is 200, so t4 + mT2 is sent with now
                // = 1000300.
                long t4 = now - systemTime;
                sendTimeResult(mDeviceID, mT1, mT2, systemTime, t4 + mT2, now);
            } else {
                // On failure the fourth and fifth values are sent as 0. The receiver still gets
                // t1, t2 and the system time.
                systemTime = System.currentTimeMillis();
                Log.d(TAG, "NTP time could not checked. system time is "
                        + systemTime);
                sendTimeResult(mDeviceID, mT1, mT2, systemTime, 0, 0);
            }
        }
    }

    @Override
    public void onWearableConnected(String peerId) {
    }

    @Override
    public void onWearableDisconnected(String peerId, int errorCode) {
    }
}
