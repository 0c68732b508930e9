/*
 * Holds one JSON payload waiting to be resent, with its sequence id, retry time and remaining
 * retry count, and schedules or cancels a one-shot alarm broadcast for it. The alarm intent
 * carries the sequence id so a receiver can match the broadcast to this item. Call
 * setTimerToRetryAt before startAlarmService if the retry should not fire right away.
 */
package com.samsung.accessory.saproviders.saemail.backend;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class SAEmailRetryDataStructure {
    private static final String RETRY_ITEM_SEQ_ID = "seqId";

    public static final String RETRY_ALGORITHM_ACTION = "RETRY_ALGORITHM_PHONE_TO_GEAR";
    private static final String TAG = "SAEmailRetryDataStructure";

    private static final int RETRY_SENDING_CHANCES = 3;
    Context context = null;
    String mJsonString = null;
    /**
     * Defaults to construction time, so an alarm started without a later time fires as soon as it
     * is set.
     */
    long mRetryAt = System.currentTimeMillis();
    long mSeqId;

    /**
     * Starts at 3 unless the four-argument constructor supplies another count; nothing in this
     * class decrements it.
     */
    int mRetryCount = RETRY_SENDING_CHANCES;

    public SAEmailRetryDataStructure(Context context, String jsonString, long seqId) {
        this.context = context;
        this.mJsonString = jsonString;
        this.mSeqId = seqId;
    }

    public SAEmailRetryDataStructure(Context context, String jsonString, long seqId, int retryCount) {
        this(context, jsonString, seqId);

        mRetryCount = retryCount;
    }

    public void startAlarmService() {

        SAEmailNotiLogs.LogD(TAG, "startAlarmService");

        Intent alarmIntent = new Intent(RETRY_ALGORITHM_ACTION);
        alarmIntent.putExtra(RETRY_ITEM_SEQ_ID, mSeqId);

        // The request code is the sequence id cast to int, so ids that differ only above the low
        // 32 bits share one PendingIntent.
        PendingIntent pi = PendingIntent.getBroadcast(context, (int) mSeqId,
                alarmIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC fires at wall-clock time mRetryAt but does not wake a sleeping device.
        am.set(AlarmManager.RTC, mRetryAt, pi);
    }

    public void cancelAlarm() {

        SAEmailNotiLogs.LogD(TAG, "clear alarm for " + mSeqId);
        Intent intent = new Intent(RETRY_ALGORITHM_ACTION);
        intent.putExtra(RETRY_ITEM_SEQ_ID, mSeqId);

        // Rebuilt with the same action and request code as in startAlarmService, so it matches the
        // scheduled PendingIntent and cancel removes it; the extra takes no part in that match.
        PendingIntent pi = PendingIntent.getBroadcast(context, (int) mSeqId,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);

    }

    public String getJsonString() {
        return mJsonString;
    }

    public void setJsonString(String jsonString) {
        mJsonString = jsonString;
    }

    public long getTimerToRetryAt() {
        return mRetryAt;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public void setTimerToRetryAt(long timerToRetryAt) {
        mRetryAt = timerToRetryAt;
    }

    public void setRetryCount(int retryCount) {
        mRetryCount = retryCount;
    }

    public long getSeqId() {
        return mSeqId;
    }

    public void setSeqId(long seqId) {
        mSeqId = seqId;
    }
}
