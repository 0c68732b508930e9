/*
 * Chooses which sync parser handles an incoming wearable response, request or intent, and maps
 * exercise types for some wearable types. A single shared instance keeps the last parser it built
 * in a field. Each overload builds a new GearSDataParser or GearS2DataParser bound to the given
 * SyncManager when its key matches. Otherwise it only logs and returns whatever parser an earlier
 * call left there, or null if none was ever built. The choice between the two parsers depends on
 * the message or action and on the wearable type reported by GearTypeFinder.
 */
package com.samsung.accessory.goproviders.shealthproviders.dataparser;

import android.content.Intent;

import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableRequestData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableResponseDataHeader;
import com.samsung.accessory.goproviders.shealthproviders.sync.SyncManager;
import com.samsung.accessory.goproviders.shealthproviders.util.GearIDConversionHelper;
import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class DataParserFactory {
    private static final String TAG = "SHealth_Provider - " + DataParserFactory.class.getSimpleName();
    private static DataParserFactory sInstance;
    /**
     * Overwritten by every matching call and never cleared. A mismatch therefore returns the
     * parser from the previous match, bound to that call's SyncManager rather than the current
     * one.
     */
    private IDataParser mDataParser;

    private DataParserFactory() {
    }

    /**
     * Synchronized so threads calling at the same time share one instance. The getDataParser
     * methods below are not synchronized, so they all write the same mDataParser field.
     */
    public static synchronized DataParserFactory getInstance() {
        if (sInstance == null) {
            sInstance = new DataParserFactory();
        }
        return sInstance;
    }

    /**
     * For example, wearable type 1005 with message "Gear_SHealth_Sync" gives a new
     * GearS2DataParser, and type 1002 or any unlisted type gives a GearSDataParser.
     */
    public IDataParser getDataParser(WearableResponseDataHeader response, SyncManager syncManager) {
        WLOG.i(TAG, "getDataParser() : Response");

        // A switch on a String throws NullPointerException when the value is null, so the response
        // message must be non-null.
        switch (response.getResponseMessage()) {
            case "Gear_SHealth_Sync":
                switch (GearTypeFinder.getInstance().getWearableType()) {
                    case 1002:
                        mDataParser = new GearSDataParser(syncManager);
                        break;

                    case 1003:
                    case 1005:
                    case 1006:
                        mDataParser = new GearS2DataParser(syncManager);
                        break;

                    default:
                        mDataParser = new GearSDataParser(syncManager);
                        break;
                }
                break;

            // Recognized but not supported. The call only logs an error and returns the earlier
            // parser.
            case "Gear2_SHealth_Sync":
                WLOG.e(TAG, "getDataParser() : response.getResponseMessage() is invalid " + response.getResponseMessage());
                break;

            case "DATA_TYPE_GEAR2_TO_HOST_DASHBOARD_SYNC_DATA":
                WLOG.e(TAG, "getDataParser() : response.getResponseMessage() is invalid " + response.getResponseMessage());
                break;

            default:
                WLOG.w(TAG, "getDataParser() : No match Response Message");
                break;
        }
        return mDataParser;
    }

    /**
     * Uses the same wearable-type table as the response overload, keyed on "Gear_Sync_Cmd".
     */
    public IDataParser getDataParser(WearableRequestData request, SyncManager syncManager) {
        WLOG.i(TAG, "getDataParser() : Request");

        switch (request.getRequestMessage()) {
            case "Gear_Sync_Cmd":
                switch (GearTypeFinder.getInstance().getWearableType()) {
                    case 1002:
                        mDataParser = new GearSDataParser(syncManager);
                        break;

                    case 1003:
                    case 1005:
                    case 1006:
                        mDataParser = new GearS2DataParser(syncManager);
                        break;

                    default:
                        mDataParser = new GearSDataParser(syncManager);
                        break;
                }
                break;

            // Both commands fall through to the same branch, which logs an error and leaves
            // mDataParser unchanged.
            case "Gear2_Sync_Cmd":
            case "shealth-replacesynceddata-cmd":
                WLOG.e(TAG, "getDataParser() : request.getRequestMessage() is invalid " + request.getRequestMessage());
                break;

            default:
                WLOG.w(TAG, "getDataParser() : No match Request Message");
                break;
        }
        return mDataParser;
    }

    /**
     * This overload ignores the wearable type: the action alone picks the parser.
     */
    public IDataParser getDataParser(Intent intent, SyncManager syncManager) {

        // A null intent returns the earlier parser, or null if none has been built yet.
        if (intent == null) {
            WLOG.e(TAG, "getDataParser() : Intent is Null");
            return mDataParser;
        }
        // A non-null intent with a null action throws NullPointerException from this string
        // switch.
        switch (intent.getAction()) {
            case "com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL":
                mDataParser = new GearSDataParser(syncManager);
                break;

            case "com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET":
                mDataParser = new GearS2DataParser(syncManager);
                break;

            case "com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE_INTERNAL":
                WLOG.e(TAG, "getDataParser() : intent.getAction() is invalid : " + intent.getAction());
                break;

            case "com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_USER_RESPONSE_INTERNAL":
                WLOG.e(TAG, "getDataParser() : intent.getAction() is invalid : " + intent.getAction());
                break;

            default:
                WLOG.w(TAG, "getDataParser() : No match Action");
                break;
        }
        return mDataParser;
    }

    /**
     * Only types 1001 and 1004 convert the ID through GearIDConversionHelper. Every other type,
     * 1002 included, returns exerciseType unchanged. For example, with type 1003 an input of 5
     * returns 5.
     */
    public int getValidGearExerciseType(int exerciseType) {
        int updateExerciseType;
        int wearableType = GearTypeFinder.getInstance().getWearableType();
        switch (wearableType) {
            case 1001:
            case 1004:
                updateExerciseType = GearIDConversionHelper.getInstance().getHealthServiceExerciseId(exerciseType);
                break;
            default:
                updateExerciseType = exerciseType;
                break;
        }
        return updateExerciseType;
    }
}
