/*
 * Holds one eSIM profile as a plain mutable record: identity and naming strings, a PLMN split into
 * MCC and MNC, an enabled flag that converts to and from the strings "enabled" and "disabled", and
 * several status strings. ProfileManager fills instances from stored JSON and then adds status
 * values kept in separate preference files. Only setPlmn and the string form of setEnabled check
 * their input.
 */
package com.samsung.android.hostmanager.eSimManager.profile;

import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

public class ProfileInfo {
    private static final String TAG = ProfileInfo.class.getSimpleName();

    /**
     * These two strings are the stored JSON form of mEnabled. getEnabled produces them, and
     * setEnabled(String) accepts only these exact, case-sensitive values.
     */
    public static final String ENABLED = "enabled";
    public static final String DISABLED = "disabled";


    private String mProfileId;
    private String mProfileName;
    private String mDisplayName;
    private String mCarrierName;
    private String mMcc;
    private String mMnc;
    private boolean mEnabled;
    private String mOneNumberState;
    private String mSubscriptionState;
    private String mNetworkActivated;
    private int mPpr;
    private String mProvisioning;
    private String mPrimaryDeviceIMSI;

    public static String getTAG() {
        return TAG;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

    /**
     * Text fields start as empty strings and status fields as "UNKNOWN", so their getters return
     * non-null values until a setter stores null. mCarrierName stays null and mPpr stays 0.
     */
    public ProfileInfo() {
        mProfileId = "";
        mProfileName = "";
        mDisplayName = "";
        mMcc = "";
        mMnc = "";
        mEnabled = false;
        mOneNumberState = "UNKNOWN";
        mSubscriptionState = "UNKNOWN";
        mNetworkActivated = "UNKNOWN";
        mProvisioning = "";
        mPrimaryDeviceIMSI = "";
    }
    /**
     * Unlike the no-argument constructor, this one leaves the display name, carrier, status,
     * provisioning and IMSI fields null.
     */
    public ProfileInfo(String profileId, String profileName, String Mcc,
            String Mnc, boolean enabled) {
        mProfileId = profileId;
        mProfileName = profileName;
        mMcc = Mcc;
        mMnc = Mnc;
        mEnabled = enabled;
    }
    public String getProfileId() {
        return mProfileId;
    }
    public void setProfileId(String profileId) {
        mProfileId = profileId;
    }
    public String getProfileName() {
        return mProfileName;
    }
    public void setProfileName(String profileName) {
        mProfileName = profileName;
    }
    public String getCarrierName() {
        return mCarrierName;
    }
    public void setCarrierName(String carrierName) {
        mCarrierName = carrierName;
    }
    /**
     * The first three characters become the MCC and the rest the MNC, e.g. "310260" gives MCC
     * "310" and MNC "260". The parseInt call only gates the input: null, non-digit text such as
     * "31A", or a value too big for an int throws NumberFormatException and sets both fields to
     * null. Input of three characters or fewer, e.g. "310", sets only the MCC and leaves the MNC
     * as it was.
     */
    public void setPlmn(String plmn) {
        try {
            Integer.parseInt(plmn);
        } catch (NumberFormatException e) {
            EsimLog.e(TAG, "setPlmn() - plmn value is not Integer : " + plmn);
            mMcc = mMnc = null;
            return;
        }
        if (plmn.length() > 3) {
            mMcc = plmn.substring(0, 3);
            mMnc = plmn.substring(3);
        } else {
            mMcc = plmn;
            EsimLog.e(TAG, "setPlmn() - plmn value is not correct : " + plmn);
        }
    }
    public String getMcc() {
        return mMcc;
    }
    public void setMcc(String mcc) {
        mMcc = mcc;
    }
    public String getMnc() {
        return mMnc;
    }
    public void setMnc(String mnc) {
        mMnc = mnc;
    }
    public boolean isEnabled() {
        return mEnabled;
    }
    public String getEnabled(){
        return (mEnabled ? ENABLED : DISABLED);
    }
    /**
     * The match ignores case, so "support" also counts, while the default "UNKNOWN" does not.
     */
    public boolean isOneNumberSupported() {
        return "SUPPORT".equalsIgnoreCase(mOneNumberState);
    }
    public String getOneNumberState() {
        return mOneNumberState;
    }
    public void setOneNumberState(String oneNumberActivated) {
        mOneNumberState = oneNumberActivated;
    }
    public String getSubscriptionState() {
        return mSubscriptionState;
    }
    public void setSubscriptionState(String status) {
        mSubscriptionState = status;
    }
    public String getNetworkActivated() {

        return mNetworkActivated;
    }

    public void setNetworkActivated(String status) {
        mNetworkActivated = status;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
    /**
     * Returns whether the string was recognized. Any other value, including null or "Enabled",
     * returns false and leaves mEnabled unchanged.
     */
    public boolean setEnabled(String enabled){
        if (ENABLED.equals(enabled)) {
            mEnabled = true;
            return true;
        } else if (DISABLED.equals(enabled)) {
            mEnabled = false;
            return true;
        } else {
            return false;
        }
    }
    public int getPpr() {
        return mPpr;
    }
    public void setPpr(int ppr) {
        mPpr = ppr;
    }

    public void setProvisioning(String provisioning) {
        mProvisioning = provisioning;
    }

    public String getProvisioning() {
        return mProvisioning;
    }

    public void setPrimaryDeviceIMSI(String IMSI) {
        this.mPrimaryDeviceIMSI = IMSI;
    }

    public String getPrimaryDeviceIMSI() {
        return mPrimaryDeviceIMSI;
    }

    /**
     * Subscription state, provisioning and primary device IMSI are not included, and null fields
     * print as "null".
     */
    @Override
    public String toString() {
        return new StringBuilder().append("{ ")
                .append("ProfileId : ").append(mProfileId)
                .append(", ProfileName : ").append(mProfileName)
                .append(", CarrierName : ").append(mCarrierName)
                .append(", DisplayName : ").append(mDisplayName)
                .append(", Mcc : ").append(mMcc)
                .append(", Mnc : ").append(mMnc)
                .append(", Enabled : ").append(mEnabled)
                .append(", OneNumberActivated : ").append(mOneNumberState)
                .append(", Ppr : ").append(mPpr)
                .append(", NetworkActivated : ").append(mNetworkActivated)
                .append("}").toString();
    }
}
