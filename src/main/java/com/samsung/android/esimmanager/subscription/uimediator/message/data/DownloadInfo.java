package com.samsung.android.esimmanager.subscription.uimediator.message.data;

/**
 * Where to download the secondary device's eSIM profile: the activation code, or the SM-DP+
 * address with the profile's ICCID.
 */
public class DownloadInfo {
    private String mActivationCode;
    private String mProfileIccid;
    private String mProfileSmdpAddress;

    public String getActivationCode() {
        return mActivationCode;
    }

    public void setActivationCode(String activationCode) {
        mActivationCode = activationCode;
    }

    public String getProfileIccid() {
        return mProfileIccid;
    }

    public void setProfileIccid(String profileIccid) {
        mProfileIccid = profileIccid;
    }

    public String getProfileSmdpAddress() {
        return mProfileSmdpAddress;
    }

    public void setProfileSmdpAddress(String profileSmdpAddress) {
        mProfileSmdpAddress = profileSmdpAddress;
    }
}
