/*
 * Measures and logs the timing and chunk sizes of a data transfer that flows between the wearable,
 * this provider and another peer. Each call to ManageFlowTimeDuration charges the time since the
 * previous call to the direction given by its flag, and it adds the chunk size to that direction's
 * running total. The previous timestamp lives in ShealthProvidersSettingVariables.previousTime, so
 * the measurement state is split across both classes. A call with isShowSummary true prints the
 * totals and resets every counter, which starts a fresh run for the next call.
 */
package com.samsung.accessory.goproviders.shealthproviders.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PerformanceLogUtil {
    private static final String TAG = "SHealth_Provider - " + PerformanceLogUtil.class.getSimpleName();

    /**
     * Running totals shared by all callers with no locking; they build up from one summary to the
     * next.
     */
    public  static long totalDuration = 0;
    public  static long sHealthDuration =0;
    public  static long GearDuration = 0;
    public  static long goProviderDuration =0;
    /**
     * Count consecutive chunks in one direction; any call for another direction sets them back to
     * zero.
     */
    public  static long GearChunkIndex = 0;
    public  static long GoProviderChunkIndex = 0;
    public  static long ShealthChunkIndex = 0;
    /**
     * Only used to print the start banner on the first call after a reset.
     */
    public  static long Log_count = 0 ;
    private static final String WEARABLE_DURATIN = "         Wearable duration    : " ;
    private static final String SHEALTH_DURATIN = "         SHealth duration     : " ;
    private static final String TOTAL_DURATIN = "         Total duration       : " ;
    private static final String GOPROVIDER_TIME = "         GoProvider processing time :" ;
    private static final String TOTAL_CHUNK_SIZE = "    Total Chunk size is         : " ;
    private static final String TOTAL_SENT_CHUNK_SIZE = "    Totla sent chunk size       : " ;
    private static final String TOTAL_RECEIVE_CHUNK_SIZE = "    Total received chunk size   : " ;

    public static int receivedChunkSizeFromGear = 0;
    public static int sendChunkSizeToGear = 0;
    public static int receivedChunkSizeFromShealth = 0;
    public static int sendChunkSizeToShealth = 0;
    public static int totalSentChunkSize = 0;
    public static int totalReceivedChunkSize = 0;
    public static int totalChunkSize = 0;

/**
 * Flags: 1 means received from the wearable, 2 sent to the other peer, 3 received from it, and 4
 * sent to the wearable; any other value still counts toward Log_count and totalDuration but
 * updates nothing else.
 */
public static void ManageFlowTimeDuration(int receivedOrsendFlags,int chunkSize , boolean isShowSummary) {

        if (Log_count == 0) {
            String desc = " -----------------[Description start]---------------------------------------------------------------------" ;
            WLOG.i(TAG, desc);
        }
        Log_count++;

        if (isShowSummary) {
            showSummary();
        } else {

            long currentTime = System.currentTimeMillis();
            // The first call after a reset has previousTime 0 and records zero elapsed time, so a
            // run's duration starts at its first event rather than at the epoch.
            long elapsedTime = ShealthProvidersSettingVariables.previousTime == 0 ? 0
                    : currentTime - ShealthProvidersSettingVariables.previousTime;
            ShealthProvidersSettingVariables.previousTime = currentTime;

            SimpleDateFormat format = new SimpleDateFormat("mm:ss.SSS");
            String time = format.format(elapsedTime);

            totalDuration += elapsedTime;
            String WearableDuration = "  Gear Processing Time         ";
            String sHealthduration = "  Shealth Processing Time      ";
            String chunkSends = "   Chunk Size Sent to Gear                 :";
            String chunkReceiveFromGear = "   Chunk  chunk Size Received from Gear    :";
            String goproduration = "  GoProvider Processing Time   ";
            String chunkReceives = "   Chunk Size Received from Shealth        :";
            String chunkSendToShealth = "   Chunk Size sent to Shealth              :";

            // The elapsed time goes to the event that ends the interval: for flags 1, 1, 4, the
            // first two calls give GearChunkIndex values 1 and 2, and then the third resets it and
            // sets GoProviderChunkIndex to 1.
            switch (receivedOrsendFlags) {

            case 1: // received from wearable
                ShealthChunkIndex = 0;
                GoProviderChunkIndex = 0;
                GearChunkIndex++;
                receivedChunkSizeFromGear += chunkSize;
                GearDuration += elapsedTime;
                WLOG.i(TAG, WearableDuration + time + chunkReceiveFromGear
                        + chunkSize + "   Chunk Index no. " + GearChunkIndex);
                break;

            case 3: // received from SHealth
                GoProviderChunkIndex = 0;
                GearChunkIndex = 0;
                ShealthChunkIndex++;
                receivedChunkSizeFromShealth += chunkSize;
                sHealthDuration += elapsedTime;
                WLOG.i(TAG, sHealthduration + time + chunkReceives 
                        + chunkSize + "   Chunk Index no. " + ShealthChunkIndex);
                break;

            case 2: // sent to SHealth
                GearChunkIndex = 0;
                ShealthChunkIndex = 0;
                GoProviderChunkIndex++;
                sendChunkSizeToShealth += chunkSize;
                goProviderDuration += elapsedTime;
                WLOG.i(TAG, goproduration + time + chunkSendToShealth  
                        + chunkSize + "   Chunk Index no. " + GoProviderChunkIndex);
                break;

            case 4: // sent to wearable
                ShealthChunkIndex = 0;
                GearChunkIndex = 0;
                // Flags 2 and 4 share one chunk index and one duration, so consecutive sends in
                // either direction count as a single series.
                GoProviderChunkIndex++;
                sendChunkSizeToGear += chunkSize;
                goProviderDuration += elapsedTime;
                WLOG.i(TAG, goproduration + time + chunkSends  
                        + chunkSize + "   Chunk Index no. " + GoProviderChunkIndex);
                break;

            default:
                break;
            }
        }

    }

/**
 * Sums the sent and received sizes, logs each duration and total, and then clears all counters
 * along with the shared previousTime.
 */
public static void showSummary() {
        
        totalSentChunkSize = sendChunkSizeToGear + sendChunkSizeToShealth;
        totalReceivedChunkSize = receivedChunkSizeFromGear + receivedChunkSizeFromShealth;
        totalChunkSize = totalSentChunkSize + totalReceivedChunkSize;
        
        String desc = "------------------[Description end]-----------------------------------------------------------------------" ;
        WLOG.i(TAG, desc);
        String summary = " -----------------[Summary Start]-------------------------------------------------------------------------" ;
        WLOG.i(TAG, summary);
        WLOG.i(TAG, TOTAL_DURATIN + getTimeToString(null, TimeZone.getTimeZone("GMT"),
                        totalDuration));

        WLOG.i(TAG, SHEALTH_DURATIN + getTimeToString(null, TimeZone.getTimeZone("GMT"),
                        sHealthDuration));

        WLOG.i(TAG, WEARABLE_DURATIN + getTimeToString(null, TimeZone.getTimeZone("GMT"),
                        GearDuration));

        WLOG.i(TAG, GOPROVIDER_TIME + getTimeToString(null, TimeZone.getTimeZone("GMT"),
                        goProviderDuration));

        WLOG.i(TAG, TOTAL_CHUNK_SIZE + totalChunkSize);
        WLOG.i(TAG, TOTAL_SENT_CHUNK_SIZE + totalSentChunkSize);
        WLOG.i(TAG, TOTAL_RECEIVE_CHUNK_SIZE +  totalReceivedChunkSize);
        summary = " -----------------[Summary End]---------------------------------------------------------------------------" ;
        WLOG.i(TAG, summary);
        // Clearing previousTime makes the next event's elapsed time zero, so the idle time before
        // the next run is not counted.
        ShealthProvidersSettingVariables.previousTime = 0 ;
        Log_count = 0 ;
        totalDuration = 0 ;
        sHealthDuration = 0;
        GearDuration = 0 ;
        goProviderDuration = 0 ;
        totalChunkSize = 0;
        totalSentChunkSize = 0;
        totalReceivedChunkSize = 0;
        GearChunkIndex = 0;
        GoProviderChunkIndex = 0;
        ShealthChunkIndex = 0 ;
        receivedChunkSizeFromGear = 0 ;
        sendChunkSizeToGear = 0  ;
        receivedChunkSizeFromShealth = 0 ;
        sendChunkSizeToShealth  = 0;
        
    }

    /**
     * Formats a duration in milliseconds as a clock reading, defaulting to "mm:ss.SSS" and the
     * device zone when the arguments are null, and it returns an empty string if formatting
     * throws.
     */
    private static String getTimeToString(String timeFormat, TimeZone timeZone, long longTimeValue) {
        String timeString = "";
        String format = "mm:ss.SSS";
        if (timeFormat != null)
            format = timeFormat;
        TimeZone cvtTimeZone = null;
        if (timeZone == null)
            cvtTimeZone = TimeZone.getDefault();
        else
            cvtTimeZone = timeZone;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            sdf.setTimeZone(cvtTimeZone);
            // In GMT the value reads as a plain duration, but the minutes field wraps every hour:
            // 3,725,400 ms, which is 62 minutes and 5.4 seconds, prints as "02:05.400".
            timeString = sdf.format(new Date(longTimeValue));
        } catch (Exception e) {
            WLOG.e(TAG, (new StringBuilder()).append(e).toString());
        }
        return timeString;
    }
}
