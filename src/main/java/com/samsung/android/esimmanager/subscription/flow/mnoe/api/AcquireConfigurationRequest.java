/*
 * Builds the JSON request body for the AcquireConfiguration operation, and Gson writes each field
 * under its @SerializedName key, so the field set is the wire format. The fixed protocol fields
 * and this device's vendor, model and OS release (from android.os.Build) are set by field
 * initializers before the constructor body runs. The constructor then fills in the identifiers the
 * caller supplies. toString gives a log form, and because the if in it compares two different
 * literals, it takes the one-line branch, where the identifiers go through Util.conceal.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe.api;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.samsung.android.esimmanager.subscription.flow.mnoe.Util;

import lombok.NonNull;

/**
 * Request body for the AcquireConfiguration operation.
 */
@SuppressWarnings("unused")
public class AcquireConfigurationRequest extends Request {
    /**
     * Public so other code can match on the operation name; it is also the value serialized under
     * the "operation" key.
     */
    public static final String OPERATION_ACQUIRE_CONFIGURATION = "AcquireConfiguration";

    /**
     * Final with a constant initializer, so every instance sends the same operation and app
     * strings.
     */
    @SerializedName("operation")
    final String mOperation = OPERATION_ACQUIRE_CONFIGURATION;
    @SerializedName("app")
    final String mApp = "CompanionDevice";
    /**
     * Sent as "vers"; it is not final, but nothing shown changes it from 1.
     */
    @SerializedName("vers")
    int mVersion = 1;
    /**
     * Read from Build when the object is created, so these describe the device this code runs on,
     * not the companion device.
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
     * Stored as given: the constructor does no range check, so any int, negative included, is
     * sent.
     */
    @SerializedName("terminal_sim_slot_index")
    int mTerminalSimSlotIndex;
    @SerializedName("companion_terminal_id")
    String mCompanionTerminalId;

    /**
     * Instantiates a new Acquire configuration request.
     *
     * @param terminalId           the terminal id
     * @param subscriptionId       the subscription id
     * @param terminalSimSlotIndex the terminal sim slot index
     * @param companionTerminalId  the companion terminal id
     */
    public AcquireConfigurationRequest(@NonNull String terminalId, @NonNull String subscriptionId,
            int terminalSimSlotIndex, @NonNull String companionTerminalId) {
        // These explicit checks run before any field is assigned and throw a NullPointerException
        // carrying the parameter name; with several nulls, the first in parameter order is
        // reported.
        if (terminalId == null) {
            throw new NullPointerException("terminalId");
        }
        if (subscriptionId == null) {
            throw new NullPointerException("subscriptionId");
        }
        if (companionTerminalId == null) {
            throw new NullPointerException("companionTerminalId");
        }
        mTerminalId = terminalId;
        mSubscriptionId = subscriptionId;
        mTerminalSimSlotIndex = terminalSimSlotIndex;
        mCompanionTerminalId = companionTerminalId;
    }

    @Override
    public String toString() {
        // The if below compares two different literals, so as written only the one-line record is
        // built.
        StringBuilder sb = new StringBuilder("");
        // Full dump only for debug builds; release builds conceal identifiers
        if ("release".equalsIgnoreCase("debug")) {
            sb.append("\n.--[ AcquireConfiguration Request ]-----------------------\n");
            sb.append("| Operation -------------: ").append(mOperation).append("\n");
            sb.append("| App -------------------: ").append(mApp).append("\n");
            sb.append("| Version ---------------: ").append(mVersion).append("\n");
            sb.append("| Terminal Id -----------: ").append(mTerminalId).append("\n");
            sb.append("| Terminal Vendor -------: ").append(mTerminalVendor).append("\n");
            sb.append("| Terminal Model --------: ").append(mTerminalModel).append("\n");
            sb.append("| Terminal Sw Version ---: ").append(mTerminalSwVersion).append("\n");
            sb.append("| Companion Terminal Id -: ").append(mCompanionTerminalId).append("\n");
            sb.append("| Subscription Id -------: ").append(mSubscriptionId).append("\n");
            sb.append("| Terminal Sim Slot Index: ").append(mTerminalSimSlotIndex).append("\n");
            sb.append("'---------------------------------------------------------\n\n");
        } else {
            // The ten fields appear in the same order as the dump above, joined by '|' inside
            // "[ACReq:" ... "]". Only the terminal, companion and subscription identifiers pass
            // through Util.conceal; the protocol and device fields print as they are.
            sb.append("[ACReq:");
            sb.append(mOperation).append("|");
            sb.append(mApp).append("|");
            sb.append(mVersion).append("|");
            sb.append(Util.conceal(mTerminalId, true)).append("|");
            sb.append(mTerminalVendor).append("|");
            sb.append(mTerminalModel).append("|");
            sb.append(mTerminalSwVersion).append("|");
            sb.append(Util.conceal(mCompanionTerminalId, true)).append("|");
            sb.append(Util.conceal(mSubscriptionId, true)).append("|");
            sb.append(mTerminalSimSlotIndex).append("]");
        }
        return sb.toString();
    }
}
