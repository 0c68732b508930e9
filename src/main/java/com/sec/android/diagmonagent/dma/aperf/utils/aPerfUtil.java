/*
 * Static helpers for a list of tracked operations: they make random ids, turn epoch milliseconds
 * into UTC timestamp text, find operations and sub-operations by id, and drop operations older
 * than a day. Every lookup walks the list in order and returns the first match or null, so callers
 * must handle null. scalingOperation changes the list it is given, so any caller holding that list
 * sees the removals.
 */
package com.sec.android.diagmonagent.dma.aperf.utils;

import android.text.TextUtils;

import com.sec.android.diagmonagent.common.logger.AppLog;
import com.sec.android.diagmonagent.dma.aperf.Operation;
import com.sec.android.diagmonagent.dma.aperf.SubOperation;
import com.sec.android.diagmonagent.log.provider.utils.DiagMonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class aPerfUtil {

    //logging tag
    public static final String TAG = "DIAGMON_SDK" + "[" + DiagMonUtil.getSdkVersion() + "]";

    // For operation
    public static final int NOT_COMPLETED_OPERATION = -1;
    // For subOperaitonId
    public static final int NOT_USED_SUBOPERATION = -1;
    /**
     * One day in milliseconds (86,400,000); an operation is dropped once its start time is more
     * than this far in the past.
     */
    private static final long EXPIRATION_TIME = TimeUnit.DAYS.toMillis(1);
    public static final String DUMMY_SUB_OP_NAME = "dummy";
    public static final String DUMMY_SUB_OP_ID = "00000000-0000-0000-0000-000000000000";

    /**
     * UUID.randomUUID gives a random (type 4) id, so repeated calls do not depend on time or on
     * earlier ids.
     */
    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Formats in UTC whatever the device zone is, with millisecond precision, and returns an empty
     * string if formatting throws. A new formatter is built on each call, so no formatter state is
     * shared between callers.
     */
    public static String localToUTC(long illis) {
        String strUTC = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Date d = new Date(illis);
            // Format in UTC
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            strUTC = sdf.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strUTC;
    }

    /**
     * A null or empty id returns null before the list is touched. An id with no match logs a
     * warning and also returns null.
     */
    public static Operation getTheOperation(ArrayList<Operation> operations, String opId) {
        if (TextUtils.isEmpty(opId)) {
            return null;
        }

        for (Operation operation : operations) {
            if (opId.equals(operation.getOpId())) {
                return operation;
            }
        }
        AppLog.w("Operation id not found.");
        return null;
    }

    /**
     * A null list returns null without a log; an id with no match also returns null silently.
     */
    public static SubOperation getTheSubOperation(ArrayList<SubOperation> subOperations, String subOpId) {
        if (subOperations == null) {
            return null;
        }

        for (SubOperation subOperation : subOperations) {
            if (subOpId.equals(subOperation.getSubOpId())) {
                return subOperation;
            }
        }
        return null;
    }

    /**
     * Returns the operation that owns the first matching sub-operation, scanning operations in
     * list order and skipping any with a null sub-operation list.
     */
    public static Operation whoHasTheSubOpId(ArrayList<Operation> operations, String subOpId) {
        for (Operation operation : operations) {
            ArrayList<SubOperation> subOperations = operation.getSubOps();
            if (subOperations == null) {
                continue;
            }

            for (SubOperation subOperation : subOperations) {
                if (subOpId.equals(subOperation.getSubOpId())) {
                    return operation;
                }
            }
        }

        return null;
    }

    public static void scalingOperation(ArrayList<Operation> mOperations) {
        long currentTimeMills = System.currentTimeMillis();

        // Removing through the iterator lets entries go during the loop without a
        // ConcurrentModificationException.
        for (Iterator<Operation> iter = mOperations.iterator(); iter.hasNext(); ) {
            Operation operation = iter.next();
            // Example: an operation started at 1,000 ms stays until now passes 86,401,000 ms; at
            // exactly that value it is still kept.
            if (operation.getStartOpTimeMills() + EXPIRATION_TIME < currentTimeMills) {
                AppLog.d("Expired operation: " + operation.getOpName() + "(" + operation.getOpId() + ")");
                iter.remove();
            }
        }
    }
}
