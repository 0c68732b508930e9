/*
 * Builds the JSON request body for the CheckEligibility operation. It uses the
 * AcquireConfiguration request layout plus the companion device's vendor and model. Gson writes
 * each field under its @SerializedName key. Field initializers set the protocol constants and this
 * device's Build values, and the constructor checks and stores the caller's identifiers. The
 * constructor fixes the companion vendor to a constant string instead of taking it as a parameter.
 * toString gives a log line in which the identifiers pass through Util.conceal.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe.api;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.samsung.android.esimmanager.subscription.flow.mnoe.Util;

import lombok.NonNull;

/**
 * Request body for the CheckEligibility operation.
 */
@SuppressWarnings("unused")
public class CheckEligibilityRequest extends Request {
    /**
     * Public so other code can match on the operation name; it is also the value sent under the
     * "operation" key.
     */
    public static final String OPERATION_CHECK_ELIGIBILITY = "CheckEligibility";

    /**
     * Final constants, so every CheckEligibility request sends the same operation, app and, unless
     * changed elsewhere, version 1.
     */
    @SerializedName("operation")
    final String mOperation = OPERATION_CHECK_ELIGIBILITY;

    @SerializedName("app")
    final String mApp = "CompanionDevice";

    @SerializedName("vers")
    int mVersion = 1;
    /**
     * Captured from Build when the object is created, so these describe the local device; the
     * companion's vendor and model travel in separate fields.
     */
    @SerializedName("terminal_vendor")
    String mTerminalVendor = Build.MANUFACTURER;
    @SerializedName("terminal_model")
    String mTerminalModel = Build.MODEL;
    @SerializedName("terminal_sw_version")
    String mTerminalSwVersion = Build.VERSION.RELEASE;
    @SerializedName("terminal_id")
    String mTerminalId;
    @SerializedName("subscription_id")
    String mSubscriptionId;
    /**
     * Stored as the caller passes it, with no range check.
     */
    @SerializedName("terminal_sim_slot_index")
    int mTerminalSimSlotIndex;
    @SerializedName("companion_terminal_id")
    String mCompanionTerminalId;
    /**
     * Always set by the constructor to one constant string, so the companion vendor does not vary
     * between requests.
     */
    @SerializedName("companion_terminal_vendor")
    String mCompanionTerminalVendor;
    /**
     * Unlike the vendor, this comes from the caller and must be non-null.
     */
    @SerializedName("companion_terminal_model")
    String mCompanionTerminalModel;

    /**
     * Instantiates a new Check eligibility request.
     *
     * @param terminalId             the terminal id
     * @param subscriptionId         the subscription id
     * @param terminalSimSlotIndex   the terminal sim slot index
     * @param companionTerminalId    the companion terminal id
     * @param companionTerminalModel the companion terminal model
     */
    public CheckEligibilityRequest(@NonNull String terminalId, @NonNull String subscriptionId,
            int terminalSimSlotIndex, @NonNull String companionTerminalId,
            @NonNull String companionTerminalModel) {
        // Each required string is checked in parameter order before any assignment. For example, a
        // null terminalId and a null model together report "terminalId". The slot index is an int
        // and needs no check.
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
        mTerminalId = terminalId;
        mSubscriptionId = subscriptionId;
        mTerminalSimSlotIndex = terminalSimSlotIndex;
        mCompanionTerminalId = companionTerminalId;
        mCompanionTerminalVendor = "Samsung";
        mCompanionTerminalModel = companionTerminalModel;
    }

    @Override
    public String toString() {
        // The if below compares two different literals, so as written only the one-line branch
        // runs.
        StringBuilder sb = new StringBuilder("");
        // Full dump only for debug builds; release builds conceal identifiers
        if ("release".equalsIgnoreCase("debug")) {
            sb.append("\n.--[ CheckEligibility Request ]---------------------------\n");
            sb.append("| Operation ---------------: ").append(mOperation).append("\n");
            sb.append("| App ---------------------: ").append(mApp).append("\n");
            sb.append("| Version -----------------: ").append(mVersion).append("\n");
            sb.append("| Terminal Id -------------: ").append(mTerminalId).append("\n");
            sb.append("| Terminal Vendor ---------: ").append(mTerminalVendor).append("\n");
            sb.append("| Terminal Model ----------: ").append(mTerminalModel).append("\n");
            sb.append("| Terminal Sw Version -----: ").append(mTerminalSwVersion).append("\n");
            sb.append("| Subscription Id ---------: ").append(mSubscriptionId).append("\n");
            sb.append("| Terminal Sim Slot Index -: ").append(mTerminalSimSlotIndex).append("\n");
            sb.append("| Companion Terminal Id ---: ").append(mCompanionTerminalId).append("\n");
            sb.append("| Companion Terminal Vendor: ").append(mCompanionTerminalVendor).append("\n");
            sb.append("| Companion Terminal Model : ").append(mCompanionTerminalModel).append("\n");
            sb.append("'---------------------------------------------------------\n\n");
        } else {
            // Twelve fields in the same order as the dump, joined by '|' inside "[CEReq:" ... "]".
            // The terminal id, subscription id and companion terminal id are concealed, while the
            // companion vendor and model print as they are.
            sb.append("[CEReq:");
            sb.append(mOperation).append("|");
            sb.append(mApp).append("|");
            sb.append(mVersion).append("|");
            sb.append(Util.conceal(mTerminalId, true)).append("|");
            sb.append(mTerminalVendor).append("|");
            sb.append(mTerminalModel).append("|");
            sb.append(mTerminalSwVersion).append("|");
            sb.append(Util.conceal(mSubscriptionId, true)).append("|");
            sb.append(mTerminalSimSlotIndex).append("|");
            sb.append(Util.conceal(mCompanionTerminalId, true)).append("|");
            sb.append(mCompanionTerminalVendor).append("|");
            sb.append(mCompanionTerminalModel).append("]");
        }
        return sb.toString();
    }
}
