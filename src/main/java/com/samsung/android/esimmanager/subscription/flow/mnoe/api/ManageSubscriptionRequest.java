/*
 * Builds the JSON request body for the ManageSubscription operation. It takes the CheckEligibility
 * request layout and adds an operation type, a list of companion ICCIDs and an EID. Gson writes
 * each field under its @SerializedName key. Protocol constants and this device's Build values come
 * from field initializers, and the constructor checks and stores the rest, fixing the companion
 * vendor to a constant. toString's one-line branch, which is the one that runs as written,
 * conceals every identifier, each ICCID included, and prints the ICCID list as its own bracketed
 * group.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe.api;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.samsung.android.esimmanager.subscription.flow.mnoe.Util;

import lombok.NonNull;

/**
 * Request body for the ManageSubscription operation.
 */
@SuppressWarnings("unused")
public class ManageSubscriptionRequest extends Request {
    /**
     * Public so other code can match on the operation name; it is also the value sent under the
     * "operation" key.
     */
    public static final String OPERATION_MANAGE_SUBSCRIPTION = "ManageSubscription";

    @SerializedName("operation")
    final String mOperation = OPERATION_MANAGE_SUBSCRIPTION;

    @SerializedName("app")
    final String mApp = "CompanionDevice";

    @SerializedName("vers")
    int mVersion = 1;
    @SerializedName("terminal_vendor")
    String mTerminalVendor = Build.MANUFACTURER;
    @SerializedName("terminal_model")
    String mTerminalModel = Build.MODEL;
    @SerializedName("terminal_sw_version")
    String mTerminalSwVersion = Build.VERSION.RELEASE;
    /**
     * The caller's raw int is stored and sent unchanged; no shown code limits which values are
     * allowed.
     */
    @SerializedName("operation_type")
    int mOperationType;
    @SerializedName("terminal_id")
    String mTerminalId;
    @SerializedName("subscription_id")
    String mSubscriptionId;
    /**
     * Stored as given, with no range check.
     */
    @SerializedName("terminal_sim_slot_index")
    int mTerminalSimSlotIndex;
    @SerializedName("companion_terminal_id")
    String mCompanionTerminalId;
    /**
     * Set by the constructor to a constant string rather than taken from the caller.
     */
    @SerializedName("companion_terminal_vendor")
    String mCompanionTerminalVendor;
    @SerializedName("companion_terminal_model")
    String mCompanionTerminalModel;
    /**
     * Serialized as a JSON array. The constructor requires it to be non-null but accepts an empty
     * array and does not check its elements for null.
     */
    @SerializedName("companion_iccids")
    String[] mCompanionIccids;
    /**
     * Required like the other identifiers, and concealed in the one-line log form.
     */
    @SerializedName("eid")
    String mEid;

    /**
     * Instantiates a new Manage subscription request.
     *
     * @param operationType          the operation type
     * @param terminalId             the terminal id
     * @param subscriptionId         the subscription id
     * @param terminalSimSlotIndex   the terminal sim slot index
     * @param companionTerminalId    the companion terminal id
     * @param companionTerminalModel the companion terminal model
     * @param companionIccids        the companion iccids
     * @param eid                    the eid
     */
    public ManageSubscriptionRequest(int operationType, @NonNull String terminalId,
            @NonNull String subscriptionId, int terminalSimSlotIndex,
            @NonNull String companionTerminalId, @NonNull String companionTerminalModel,
            @NonNull String[] companionIccids, @NonNull String eid) {
        // Nulls are checked in parameter order before any field is assigned, so the exception
        // names the first null argument. operationType and terminalSimSlotIndex are ints and are
        // not checked.
        if (terminalId == null) {
            throw new NullPointerException("terminalId");
        }
        if (subscriptionId == null) {
            throw new NullPointerException("subscriptionId");
        }
        if (companionTerminalId == null) {
            throw new NullPointerException("companionTerminalId");
        }
        if (companionTerminalModel == null) {
            throw new NullPointerException("companionTerminalModel");
        }
        if (companionIccids == null) {
            throw new NullPointerException("companionIccids");
        }
        if (eid == null) {
            throw new NullPointerException("eid");
        }
        mOperationType = operationType;
        mTerminalId = terminalId;
        mSubscriptionId = subscriptionId;
        mTerminalSimSlotIndex = terminalSimSlotIndex;
        mCompanionTerminalId = companionTerminalId;
        // A constant rather than a parameter, matching the CheckEligibility request.
        mCompanionTerminalVendor = "Samsung";
        mCompanionTerminalModel = companionTerminalModel;
        // The caller's array is stored by reference, not copied, so any later change the caller
        // makes to it alters what is serialized and logged.
        mCompanionIccids = companionIccids;
        mEid = eid;
    }

    @Override
    public String toString() {
        // The if below compares two different literals, so as written only the one-line branch
        // runs.
        StringBuilder sb = new StringBuilder("");
        // Full dump only for debug builds; release builds conceal identifiers
        if ("release".equalsIgnoreCase("debug")) {
            sb.append("\n.--[ ManageSubscription Request ]-------------------------\n");
            sb.append("| Operation ----------------: ").append(mOperation).append("\n");
            sb.append("| App ----------------------: ").append(mApp).append("\n");
            sb.append("| Operation Type -----------: ").append(mOperationType).append("\n");
            sb.append("| Version ------------------: ").append(mVersion).append("\n");
            sb.append("| Terminal Id --------------: ").append(mTerminalId).append("\n");
            sb.append("| Subscription Id ----------: ").append(mSubscriptionId).append("\n");
            sb.append("| Terminal Sim Slot Index --: ").append(mTerminalSimSlotIndex).append("\n");
            sb.append("| Terminal Vendor ----------: ").append(mTerminalVendor).append("\n");
            sb.append("| Terminal Model -----------: ").append(mTerminalModel).append("\n");
            sb.append("| Terminal Sw Version ------: ").append(mTerminalSwVersion).append("\n");
            sb.append("| Companion Terminal Id ----: ").append(mCompanionTerminalId).append("\n");
            sb.append("| Companion Terminal Vendor : ").append(mCompanionTerminalVendor).append("\n");
            sb.append("| Companion Terminal Model -: ").append(mCompanionTerminalModel).append("\n");
            sb.append("| Companion Iccids ---------:").append("\n");
            // Iterates without a null test, relying on the constructor having rejected a null
            // array.
            for (String companionIccid : mCompanionIccids) {
                sb.append("| \t").append(companionIccid).append("\n");
            }
            sb.append("| Eid ----------------------: ").append(mEid).append("\n");
            sb.append("'---------------------------------------------------------\n\n");
        } else {
            // Fields follow the dump's order, with the operation type placed before the version in
            // both forms.
            sb.append("[MSReq:");
            sb.append(mOperation).append("|");
            sb.append(mApp).append("|");
            sb.append(mOperationType).append("|");
            sb.append(mVersion).append("|");
            sb.append(Util.conceal(mTerminalId, true)).append("|");
            sb.append(Util.conceal(mSubscriptionId, true)).append("|");
            sb.append(mTerminalSimSlotIndex).append("|");
            sb.append(mTerminalVendor).append("|");
            sb.append(mTerminalModel).append("|");
            sb.append(mTerminalSwVersion).append("|");
            sb.append(Util.conceal(mCompanionTerminalId, true)).append("|");
            sb.append(mCompanionTerminalVendor).append("|");
            sb.append(mCompanionTerminalModel).append("|");
            // Example: two ICCIDs give "[Iccids:a|b|]", where a and b are the concealed values,
            // and each entry keeps a trailing '|'. An empty array prints "[Iccids:(none)]"; the
            // null case cannot come from the constructor.
            if (mCompanionIccids != null && mCompanionIccids.length != 0) {
                sb.append("[Iccids:");
                for (String companionIccid : mCompanionIccids) {
                    sb.append(Util.conceal(companionIccid, true)).append("|");
                }
                sb.append("]");
            } else {
                sb.append("[Iccids:(none)]");
            }
            // Separates the ICCID group from the concealed EID, which closes the record with "]".
            sb.append("|");
            sb.append(Util.conceal(mEid, true)).append("]");
        }
        return sb.toString();
    }
}
