/*
 * Holds the decoded reply to a manage-subscription request: Gson fills each field from the JSON
 * key named in its @SerializedName, for example through fromJson in Response, and callers read the
 * values through the getters. The result and subscription_result codes stay raw ints here;
 * Result.get and SubscriptionResult.get turn them into enum constants only for the verbose log
 * text. Profile download details sit in the nested DownloadInfo, which may be absent. toString
 * builds the log form and passes the string fields through Util.conceal.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe.api;

import com.google.gson.annotations.SerializedName;
import com.samsung.android.esimmanager.subscription.flow.mnoe.Util;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.Result;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.SubscriptionResult;

public class ManageSubscriptionResponse extends Response {

    @SerializedName("result")
    int mResult;

    @SerializedName("subscription_service_url")
    String mSubscriptionServiceUrl;

    @SerializedName("subscription_service_user_data")
    String mSubscriptionServiceUserData;

    @SerializedName("subscription_service_content_type")
    String mSubscriptionServiceContentType;

    @SerializedName("download_info")
    DownloadInfo mDownloadInfo;

    @SerializedName("subscription_result")
    int mSubscriptionResult;

    public int getResult() {
        return mResult;
    }

    public String getSubscriptionServiceUrl() {
        return mSubscriptionServiceUrl;
    }

    public String getSubscriptionServiceUserData() {
        return mSubscriptionServiceUserData;
    }

    public String getSubscriptionServiceContentType() {
        return mSubscriptionServiceContentType;
    }

    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }

    public int getSubscriptionResult() {
        return mSubscriptionResult;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("");
        // The two fixed literals differ, so this test is false and the compact form in the else
        // branch is what toString returns.
        if("release".equalsIgnoreCase("debug")) {
            out.append("\n.--[ ManageSubscription Response ]------------------------\n");
            out.append("| Result --------------------------: " + Result.get(mResult) + "\n");
            out.append("| Subscription Service Url --------: " + mSubscriptionServiceUrl + "\n");
            out.append("| Subscription Service User Data --: " + mSubscriptionServiceUserData + "\n");
            out.append("| Subscription Service Content Type: " + mSubscriptionServiceContentType +  "\n");
            if(mDownloadInfo == null)
                out.append("| Download Info -------------------: (none)\n");
            else {
                out.append("| Download Info -------------------:\n");
                out.append(mDownloadInfo);
            }
            out.append("| Subscription Result -------------: " + SubscriptionResult.get(mSubscriptionResult) + "\n");
            out.append("'---------------------------------------------------------\n\n");
        } else {
            // Compact form is raw ints and concealed strings joined by '|'; e.g. result 1,
            // subscription result 2 and no download info give [MSRes:1|…|…|…|[DI:(none)]|2].
            out.append("[MSRes:");
            out.append(mResult + "|");
            out.append(Util.conceal(mSubscriptionServiceUrl, false) + "|");
            out.append(Util.conceal(mSubscriptionServiceUserData, false) + "|");
            out.append(Util.conceal(mSubscriptionServiceContentType, false) + "|");
            if (mDownloadInfo == null)
                out.append("[DI:(none)]");
            else {
                // Appending the object calls DownloadInfo.toString, which adds its own [DI:…]
                // wrapper, so the download segment is bracketed with or without data.
                out.append(mDownloadInfo);
            }
            out.append("|" + mSubscriptionResult + "]");
        }
        return out.toString();
    }

    /**
     * Profile details for the download case, read straight from the profile_iccid,
     * profile_smdp_address and profile_activation_code keys; any missing key leaves its field
     * null.
     */
    public static class DownloadInfo {
        @SerializedName("profile_iccid")
        String mProfileIccid;

        @SerializedName("profile_smdp_address")
        String mProfileSmdpAddress;

        @SerializedName("profile_activation_code")
        String mProfileActivationCode;

        public String getProfileIccid() {
            return mProfileIccid;
        }

        public String getProfileSmdpAddress() {
            return mProfileSmdpAddress;
        }

        public String getProfileActivationCode() {
            return mProfileActivationCode;
        }

        @Override
        public String toString() {
            StringBuilder out = new StringBuilder("");
            if("release".equalsIgnoreCase("debug")) {
                out.append("| \tProfile Iccid ---------: " + mProfileIccid + "\n");
                out.append("| \tProfile Smdp Address --: " + mProfileSmdpAddress + "\n");
                out.append("| \tProfile Activation Code: " + mProfileActivationCode + "\n");
            } else {
                // The ICCID and activation code pass true to Util.conceal while the address passes
                // false, so the flag differs between these values.
                out.append("[DI:");
                out.append(Util.conceal(mProfileIccid, true) + "|");
                out.append(Util.conceal(mProfileSmdpAddress, false) + "|");
                out.append(Util.conceal(mProfileActivationCode, true) + "]");
            }
            return out.toString();
        }
    }
}
