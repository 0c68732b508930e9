/*
 * Checks run before starting or stopping operations and sub-operations; each public check returns
 * true to refuse the request and false to let it go on, and logs a warning when it refuses.
 * Starting an operation first needs device support, which takes both a DMA state check and a
 * platform level read by reflection. Sub-operation starts find the parent through
 * aPerfUtil.getTheOperation and apply the per-operation limit. Stopping an operation reuses
 * isValidTags, which also returns true on a breach.
 */
package com.sec.android.diagmonagent.dma.aperf.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;
import com.sec.android.diagmonagent.common.logger.AppLog;
import com.sec.android.diagmonagent.dma.aperf.Operation;
import com.sec.android.diagmonagent.dma.aperf.SubOperation;
import com.sec.android.diagmonagent.dma.aperf.Tag;
import com.sec.android.diagmonagent.log.provider.utils.DiagMonUtil;

import java.util.ArrayList;

public class aPerfValidation {

    /**
     * Lowest platform value that morePalette accepts; 120000 fails and 120100 passes.
     */
    private static final int SEP_VER_12_1 = 120100;

    /**
     * Refusal happens at size >= limit, so with 20 operations tracked the next start is refused.
     */
    public static final int LIMIT_OPERATION = 20;
    public static final int LIMIT_SUBOPERATION = 10;

    private static final int MAX_LEN_OPERATION_NAME = 100;
    private static final int MAX_LEN_TAGS = 3;
    private static final int MAX_LEN_TAG_KEY = 30;
    private static final int MAX_LEN_TAG_VALUE = 30;
    private static final int MAX_LEN_SUBOPERATION_NAME = 30;


    /**
     * A missing field or a value that is not an Integer gives false, so such devices are treated
     * as unsupported.
     */
    private static boolean morePalette() {
        // the maker's platform level, by name: absent on other phones
        Object semPlatformInt = ReflectUtil.callField(Build.VERSION.class, "SEM_PLATFORM_INT");
        return semPlatformInt instanceof Integer && (Integer) semPlatformInt >= SEP_VER_12_1;
    }

    /**
     * Both checks must pass. If either one fails, a single warning is logged and false is
     * returned.
     */
    private static boolean isAvailableDMA(Context context) {
        // check DMA if installed and enabled
        if (DiagMonUtil.checkDMA(context) != 2
                || !morePalette()) {
            AppLog.w("It can't be supported on this device.");
            return false;
        }

        return true;
    }

    /**
     * An unsupported device also returns true, so no operation starts there. Name length is
     * checked before the count; for example, a 101-character name is refused even when the list is
     * empty.
     */
    public static boolean checkStartOpPreCondition(Context context, ArrayList<Operation> operations, String opName) {
        if (!isAvailableDMA(context)) {
            return true;
        }

        if (opName.length() > MAX_LEN_OPERATION_NAME) {
            AppLog.w("The maximum number of OperationName is limited by " 
                    + MAX_LEN_OPERATION_NAME + " characters.");
            return true;
        }

        if (operations.size() >= LIMIT_OPERATION) {
            AppLog.w("The maximum number of Operation are limited by " + LIMIT_OPERATION + " operations");
            return true;
        }
        return false;
    }

    /**
     * Null tags are allowed and skip the tag check. A true result from isValidTags means a limit
     * was broken, so it refuses the stop.
     */
    public static boolean checkStopOpPreCondition(String opId, ArrayList<Tag> tags) {
        if (TextUtils.isEmpty(opId)) {
            AppLog.w("Your operationId is empty.");
            return true;
        }

        if (tags != null && isValidTags(tags)) {
            AppLog.w("The Tags that you made aren't available.");
            return true;
        }

        return false;
    }

    /**
     * Checks run in this order: list present, name length, parent found, then room for one more. A
     * parent whose sub-operation list is null passes. With 10 sub-operations the 11th is refused.
     */
    public static boolean checkStartSubOpPreCondition(ArrayList<Operation> operations, String opId, String subOpName) {
        if (operations == null) {
            AppLog.w("No Operation, you have to made Operation");
            return true;
        }

        if (subOpName.length() > MAX_LEN_SUBOPERATION_NAME) {
            AppLog.w("The maximum number of subOperationName is limited by " + MAX_LEN_SUBOPERATION_NAME + " characters.");
            return true;
        }

        Operation theOperation = aPerfUtil.getTheOperation(operations, opId);
        if (theOperation != null) {
            ArrayList<SubOperation> subOperations = theOperation.getSubOps();
            if(subOperations != null && subOperations.size() >= LIMIT_SUBOPERATION){
                AppLog.w("The maximum number of subOperation is limited by " +  LIMIT_SUBOPERATION + " subOperations.");
                return true;
            }
        }else{
            AppLog.w("It Couldn't find Operation that you made.");
            return true;
        }

        return false;
    }

    /**
     * Only checks that the list exists and the id is non-empty; nothing here looks up which
     * operation owns the id.
     */
    public static boolean checkStopSubOpPreCondition(ArrayList<Operation> operations, String subOpId) {
        if (operations == null) {
            AppLog.w("No Operation, you have to made Operation");
            return true;
        }

        if(TextUtils.isEmpty(subOpId)){
            AppLog.w("subOperation ID is empty.");
            return true;
        }

        return false;
    }


    /**
     * Returns true on a breach: more than 3 tags, or a key or value over 30 characters. It stops
     * at the first offending tag and logs it, so 4 tags, or one tag with a 31-character key, both
     * give true.
     */
    public static boolean isValidTags(ArrayList<Tag> tags) {
        // Tag check.
        if (tags.size() > MAX_LEN_TAGS) {
            AppLog.w("The operation can't have tags over " + MAX_LEN_TAGS);
            return true;
        }
        for (Tag tag : tags) {
            if (tag.getKey().length() > MAX_LEN_TAG_KEY) {
                AppLog.w("The maximum of Key length is limited by " + MAX_LEN_TAG_KEY + " characters.");
                AppLog.w("Key : " + tag.getKey());
                return true;
            }
            if (tag.getValue().length() > MAX_LEN_TAG_VALUE) {
                AppLog.w("The maximum of Value length is limited by " + MAX_LEN_TAG_VALUE + " characters.");
                AppLog.w("Value : " + tag.getValue());
                return true;
            }
        }
        return false;
    }
}
