package com.samsung.android.esimmanager.subscription.flow.mnoe.api;

import com.google.gson.annotations.SerializedName;
import com.samsung.android.esimmanager.subscription.flow.mnoe.Util;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.CompanionAppEligibility;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.Result;

/**
 * Response body of the CheckEligibility operation.
 */
@SuppressWarnings("unused")
public class CheckEligibilityResponse extends Response {
    /**
     * Gson fills these fields from the response JSON. Absent keys leave ints at 0 and strings at
     * null, and nothing here validates the values.
     */
    @SerializedName("result")
    int mResult;
    @SerializedName("companion_app_eligibility")
    int mCompanionAppEligibility;
    /**
     * The three not_enabled values are returned exactly as received. This class never checks the
     * URL or the content type.
     */
    @SerializedName("not_enabled_url")
    String mNotEnabledUrl;
    @SerializedName("not_enabled_user_data")
    String mNotEnabledUserData;
    @SerializedName("not_enabled_content_type")
    String mNotEnabledContentType;
    /**
     * This is a single string for the whole response, unlike the per-entry
     * companion_device_service in AcquireConfiguration responses.
     */
    @SerializedName("companion_device_services")
    String mCompanionDeviceServices;

    /**
     * Gets result.
     *
     * @return the result
     */
    public int getResult() {
        return mResult;
    }

    /**
     * Gets companion app eligibility.
     *
     * @return the companion app eligibility
     */
    public int getCompanionAppEligibility() {
        return mCompanionAppEligibility;
    }

    /**
     * Gets not enabled url.
     *
     * @return the not enabled url
     */
    public String getNotEnabledUrl() {
        return mNotEnabledUrl;
    }

    /**
     * Gets not enabled user data.
     *
     * @return the not enabled user data
     */
    public String getNotEnabledUserData() {
        return mNotEnabledUserData;
    }

    /**
     * Gets not enabled content type.
     *
     * @return the not enabled content type
     */
    public String getNotEnabledContentType() {
        return mNotEnabledContentType;
    }

    /**
     * Gets companion device services.
     *
     * @return the companion device services
     */
    public String getCompanionDeviceServices() {
        return mCompanionDeviceServices;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("");
        // Full dump only for debug builds; release builds conceal identifiers
        if ("release".equalsIgnoreCase("debug")) {
            sb.append("\n.--[ CheckEligibility Response ]--------------------------\n");
            sb.append("| Result ------------------: ").append(Result.get(mResult)).append("\n");
            sb.append("| Companion App Eligibility: ").append(CompanionAppEligibility.get(mCompanionAppEligibility)).append("\n");
            sb.append("| Not Enabled Url ---------: ").append(mNotEnabledUrl).append("\n");
            sb.append("| Not Enabled User Data ---: ").append(mNotEnabledUserData).append("\n");
            sb.append("| Not Enabled Content Type : ").append(mNotEnabledContentType).append("\n");
            sb.append("| Companion Device Services: ").append(mCompanionDeviceServices).append("\n");
            sb.append("'---------------------------------------------------------\n\n");
        } else {
            sb.append("[CERes:");
            sb.append(mResult).append("|");
            sb.append(mCompanionAppEligibility).append("|");
            // These three fields pass false to Util.conceal, whereas the identifiers in the
            // request classes pass true. Result and eligibility print as raw ints.
            sb.append(Util.conceal(mNotEnabledUrl, false)).append("|");
            sb.append(Util.conceal(mNotEnabledUserData, false)).append("|");
            sb.append(Util.conceal(mNotEnabledContentType, false)).append("|");
            sb.append(mCompanionDeviceServices).append("]");
        }
        return sb.toString();
    }
}
