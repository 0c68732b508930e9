/*
 * Holds the parsed reply to AcquireConfiguration. Gson fills the fields by their @SerializedName
 * keys, and callers read them through plain getters. The reply carries a result code and an array
 * of CompanionConfiguration entries, each with an ICCID, a service string, several int status
 * codes and an expiration string. Fields missing from the JSON keep Java defaults, so ints read 0
 * and strings or the array stay null. Both toString methods take their one-line branch as written:
 * the ICCID passes through Util.conceal and the codes print as raw ints.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe.api;

import com.google.gson.annotations.SerializedName;
import com.samsung.android.esimmanager.subscription.flow.mnoe.Util;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.ActivationServiceStatus;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.CallFwdStatus;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.FeatureStatus;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.Result;

/**
 * Response body of the AcquireConfiguration operation.
 */
@SuppressWarnings("unused")
public class AcquireConfigurationResponse extends Response {
    /**
     * A raw result code that is only decoded through Result.get in the debug dump, so callers
     * compare the int themselves.
     */
    @SerializedName("result")
    int mResult;
    /**
     * Null when the key is absent, and it may also be empty; callers must handle both, as toString
     * does.
     */
    @SerializedName("companion_configurations")
    CompanionConfiguration[] mCompanionConfigurations;

    /**
     * Gets result.
     *
     * @return the result
     */
    public int getResult() {
        return mResult;
    }

    /**
     * Gets companion configurations.
     *
     * @return the companion configurations
     */
    public CompanionConfiguration[] getCompanionConfigurations() {
        // Returns the field itself rather than a copy, so changes a caller makes to the array are
        // seen by this response and its toString.
        return mCompanionConfigurations;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("");
        // Full dump only for debug builds; release builds conceal identifiers
        if ("release".equalsIgnoreCase("debug")) {
            sb.append("\n.--[ AcquireConfiguration Response ]----------------------\n");
            sb.append("| Result -----------------: ").append(Result.get(mResult)).append("\n");
            // A null array and a zero-length array both print "(none)", so a missing key and an
            // empty list look the same in the log.
            if (mCompanionConfigurations != null && mCompanionConfigurations.length != 0) {
                sb.append("| Companion Configurations:").append("\n");
                // Each entry adds its own indented lines through CompanionConfiguration.toString,
                // followed by a separator line.
                for (CompanionConfiguration companionConfiguration : mCompanionConfigurations) {
                    sb.append(companionConfiguration);
                    sb.append("|").append("\t").append("----").append("\n");
                }
            } else {
                sb.append("| Companion Configurations: (none)\n");
            }
            sb.append("'---------------------------------------------------------\n\n");
        } else {
            // Example: result 0 with no configurations gives "[ACRes:0|[CC:(none)]]". When there
            // are entries, each "[CC:...]" record follows the '|' directly, with no separator
            // between records.
            sb.append("[ACRes:");
            sb.append(mResult).append("|");
            if (mCompanionConfigurations != null && mCompanionConfigurations.length != 0) {
                for (CompanionConfiguration companionConfiguration : mCompanionConfigurations) {
                    sb.append(companionConfiguration);
                }
            } else {
                sb.append("[CC:(none)]");
            }
            sb.append("]");
        }
        return sb.toString();
    }

    /**
     * The type Companion configuration.
     */
    @SuppressWarnings("unused")
    public static class CompanionConfiguration {
        /**
         * No constructor is declared; Gson creates instances field by field while reading the
         * companion_configurations array.
         */
        @SerializedName("iccid")
        String mIccid;
        @SerializedName("companion_device_service")
        String mCompanionDeviceService;
        /**
         * The debug dump decodes this raw int through ActivationServiceStatus.get; elsewhere it
         * stays a plain code.
         */
        @SerializedName("service_status")
        int mServiceStatus;
        /**
         * The call fork, message sync and log sync codes are decoded through FeatureStatus in the
         * debug dump, and call forwarding through CallFwdStatus.
         */
        @SerializedName("call_fork_status")
        int mCallForkStatus;
        @SerializedName("msg_sync_status")
        int mMsgSyncStatus;
        @SerializedName("log_sync_status")
        int mLogSyncStatus;
        @SerializedName("call_fwd_status")
        int mCallFwdStatus;
        /**
         * Kept as the raw JSON string; no parsing or format check is done here.
         */
        @SerializedName("service_expiration")
        String mServiceExpiration;

        /**
         * Gets iccid.
         *
         * @return the iccid
         */
        public String getIccid() {
            return mIccid;
        }

        /**
         * Gets companion device service.
         *
         * @return the companion device service
         */
        public String getCompanionDeviceService() {
            return mCompanionDeviceService;
        }

        /**
         * Gets service status.
         *
         * @return the service status
         */
        public int getServiceStatus() {
            return mServiceStatus;
        }

        /**
         * Gets call fork status.
         *
         * @return the call fork status
         */
        public int getCallForkStatus() {
            return mCallForkStatus;
        }

        /**
         * Gets msg sync status.
         *
         * @return the msg sync status
         */
        public int getMsgSyncStatus() {
            return mMsgSyncStatus;
        }

        /**
         * Gets log sync status.
         *
         * @return the log sync status
         */
        public int getLogSyncStatus() {
            return mLogSyncStatus;
        }

        /**
         * Gets call fwd status.
         *
         * @return the call fwd status
         */
        public int getCallFwdStatus() {
            return mCallFwdStatus;
        }

        /**
         * Gets service expiration.
         *
         * @return the service expiration
         */
        public String getServiceExpiration() {
            return mServiceExpiration;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("");
            // Full dump only for debug builds; release builds conceal identifiers
            if ("release".equalsIgnoreCase("debug")) {
                sb.append("| \tIccid ------------------: ").append(mIccid).append("\n");
                sb.append("| \tCompanion Device Service: ").append(mCompanionDeviceService).append("\n");
                sb.append("| \tService Status ---------: ").append(ActivationServiceStatus.get(mServiceStatus)).append("\n");
                sb.append("| \tCall Fork Status -------: ").append(FeatureStatus.get(mCallForkStatus)).append("\n");
                sb.append("| \tMsg Sync Status --------: ").append(FeatureStatus.get(mMsgSyncStatus)).append("\n");
                sb.append("| \tLog Sync Status --------: ").append(FeatureStatus.get(mLogSyncStatus)).append("\n");
                sb.append("| \tCall Fwd Status --------: ").append(CallFwdStatus.get(mCallFwdStatus)).append("\n");
                sb.append("| \tService Expiration -----: ").append(mServiceExpiration).append("\n");
            } else {
                // Eight fields joined by '|' inside "[CC:" ... "]". Only the ICCID is concealed,
                // and a null string field appends as "null".
                sb.append("[CC:");
                sb.append(Util.conceal(mIccid, true)).append("|");
                sb.append(mCompanionDeviceService).append("|");
                sb.append(mServiceStatus).append("|");
                sb.append(mCallForkStatus).append("|");
                sb.append(mMsgSyncStatus).append("|");
                sb.append(mLogSyncStatus).append("|");
                sb.append(mCallFwdStatus).append("|");
                sb.append(mServiceExpiration).append("]");
            }
            return sb.toString();
        }
    }
}
